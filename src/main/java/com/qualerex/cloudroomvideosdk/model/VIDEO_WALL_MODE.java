/*
 * Lists video wall layouts, each with an integer value that valueOf(int) resolves back to a
 * layout.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum VIDEO_WALL_MODE
{
	VLO_1v1_M( 0 ) ,
	VLO_WALL1_M( 1 ) ,
	VLO_WALL2( 2 ) ,
	VLO_WALL4( 4 ) ,
	VLO_WALL5_M( 5 ) ,
	VLO_WALL6_M( 6 ) ,
	VLO_WALL9( 9 ) ,
	VLO_WALL13_M( 13 ) ,
	VLO_WALL16( 16 ) ,
	VLO_WALL25( 25 ) ,
	VLO_WALL27_M( 27 ) ,
	VLO_WALL33_M( 33 ) ,
	VLO_WALL36( 36 );
	
	private int value = 0;
	
	private VIDEO_WALL_MODE( int value )
	{
		this.value = value;
	}
	
	private int value()
	{
		return this.value;
	}
	
	
	private int VIDEO_WALL_MODE_value() { return this.value(); }
	
	// 无完全匹配时取不超过该值的模式
	private static VIDEO_WALL_MODE valueOf( int value ) 
	{ 
		// Constants are declared in ascending value, so the loop ends on the largest value below
		// the input, e.g. 7 gives VLO_WALL6_M, 100 gives VLO_WALL36, and negatives keep VLO_1v1_M.
		VIDEO_WALL_MODE temp = VLO_1v1_M;
		
		for( VIDEO_WALL_MODE mode: VIDEO_WALL_MODE.values() )
		{
			if ( mode.value() == value )
			{
				temp = mode;
				break;
			}
			else if( mode.value() < value )
			{
				temp = mode;
			}
		}
		
		
		return temp;
	}
}
