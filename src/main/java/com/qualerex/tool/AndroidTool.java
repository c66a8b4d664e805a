package com.qualerex.tool;

public class AndroidTool {
}
