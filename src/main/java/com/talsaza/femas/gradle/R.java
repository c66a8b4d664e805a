package com.talsaza.femas.gradle;

public final class R {
  private R() {

  }
}
