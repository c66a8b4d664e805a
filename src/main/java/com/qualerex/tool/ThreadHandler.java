package com.qualerex.tool;

public class ThreadHandler {
}
