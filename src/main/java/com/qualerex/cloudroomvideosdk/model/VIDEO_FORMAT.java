/*
 * Enumerates video frame formats, each carrying an integer code that valueOf(int) maps back to a
 * constant.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum VIDEO_FORMAT {
        /// <summary>
        /// 未知的视频帧类型
        /// </summary>
        VFMT_UNKNOW( -1 ),
        /// <summary>
        /// YUV420P
        /// </summary>
        VFMT_YUV420P( 0 ),
        /// <summary>
        /// ARGB32
        /// </summary>
        VFMT_ARGB32( 2 ),
        /// <summary>
        /// H264    
        /// </summary>
        VFMT_H264( 3 );

        private int value;

       private VIDEO_FORMAT( int value )
       {
          this.value = value;
       }

       private int VIDEO_FORMAT_value() { return value(); }

       public int value()
       {
          return value;
       }

       /**
        * Takes the numeric code, unlike the enum's built-in valueOf(String).
        */
       public static VIDEO_FORMAT valueOf( int value )
       {
           // Codes with no match fall back to VFMT_YUV420P, not VFMT_UNKNOW, e.g. code 1 yields
           // VFMT_YUV420P.
           VIDEO_FORMAT result = VFMT_YUV420P;
           for( VIDEO_FORMAT format: VIDEO_FORMAT.values() )
           {
               if ( format.value() == value )
               {
                   result = format;
                   break;
               }
           }
          return result;
       }

}
