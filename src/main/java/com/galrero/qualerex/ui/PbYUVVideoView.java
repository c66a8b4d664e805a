package com.galrero.qualerex.ui;

public class PbYUVVideoView {
}
