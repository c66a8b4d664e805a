/*
 * Enumerates user video states with codes 0 through 4, and valueOf(int) maps a code back to its
 * state.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum VSTATUS
{
    VUNKNOWN( 0 ) , //用户视频状态未知
    VNULL( 1 ) , // 未创建视频
    VCLOSE( 2 ) , // 视频处于关闭状态
    VOPEN( 3 ) , // 视频开启
    VOPENING( 4 ); // 正在开启视频通道



    private int value;
    
    private VSTATUS( int value )
    {
    	this.value = value;
    }
    
    public int value()
    {
    	return value;
    }
    
    
    private int VSTATUS_value() { return value(); }

    private static VSTATUS valueOf( int value ) 
    { 

    	// Codes with no matching state, such as 7 or -1, resolve to VUNKNOWN.
    	VSTATUS result = VUNKNOWN;
    	for( VSTATUS temp : VSTATUS.values() )
    	{
    		if ( temp.value == value )
    		{
    			result = temp;
    			break;
    		}
    	}
    	
    	return result;
    }
}
