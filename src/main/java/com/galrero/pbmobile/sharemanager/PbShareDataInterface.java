/*
 * Describes a share target and the content to share. The interface exposes app id, destination
 * type, icon and display name, and BaseShareDataBean backs these with public fields that callers
 * fill before passing the bean to PbShareManager.setDatas. The subclass chosen decides which share
 * module setDatas builds. createBigImg turns the base64 big image into a PNG file in the app
 * cache, so it can be shared by path.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public interface PbShareDataInterface {
    String QQ = "QQ";
    String WX = "微信";
    String WX_FRIEND = "朋友圈";

    /**
     * Destination codes are kept as strings; desType holds one of them.
     */
    String TYPE_DES_WX_TOFRIEND = "0";  //微信好友
    String TYPE_DES_WX_CONNECTION = "1"; //微信朋友圈
    String TYPE_DES_QQ_TOFRIEND = "2"; //qq
    String TYPE_DES_WEIBO = "3"; //微博

    /**
     * Content kinds that contentType holds.
     */
    String TYPE_CONTENT_URL = "0";   //网页链接
    String TYPE_CONTENT_SCREENSHOT = "1";//当前界面截图
    String TYPE_CONTENT_IMAGE = "2";    //本地图片
    String TYPE_CONTENT_WORD = "3";     //文字


    String getAppId();

    String getDesType(); //目标类型

    int getTypeIconResId(); //图标Id

    String getTypeName();  //目标类型名称

    abstract class BaseShareDataBean implements PbShareDataInterface {
        public Activity activity;
        public String contentType; //分享内容类型
        public String typeName;//分享目标类型名称
        public String desType;  //微信:0 /1   QQ:2   weibo:3
        public int iconRes;     //图标

        public String appid;//唯一标识权限认证
        public ArrayList<String> imageLocalPath; //图片本地路径 (适用于分享多张图片)
        public String bigImageString;   //大图base64 String (需解码后保存到本地存储路径)
        public String thumbImageString; //缩略图base64 String
        public String title;            //分享标题
        public String content;          //分享content文字
        public String shareUrl;         //分享网页链接

        public String getAppId() {
            return appid;
        }

        public String getDesType() {
            return desType;
        }   //目标类型

        public int getTypeIconResId() {
            return iconRes;
        }   //图标Id

        public String getTypeName() {
            return typeName;
        } //目标类型名称

        /**
         * 将分享图片的base64等数据存储到本地路径后,并返回该路径
         * @return 分享图片本地路径,失败时返回空串
         */
        public String createBigImg() {
            if (TextUtils.isEmpty(bigImageString))
                return "";

            // Expects a data-URI style string such as "data:image/png;base64,AAAA". Only the text
            // between the first and second comma is decoded, and input without a comma yields an
            // empty path.
            String[] split = bigImageString.split(",");
            if (split == null || split.length < 2)
                return "";

            byte[] decode = Base64.decode(split[1], Base64.NO_WRAP);
            if (decode == null || decode.length == 0) {
                return "";
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (bitmap == null) {
                return "";
            }

            // The file name is the current time, down to seconds, followed by "_share.png", inside
            // the PbCacheManager cache directory.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH_mm_ss");
            Date date = new Date(System.currentTimeMillis());
            String filePath = PbCacheManager.getInstance().getPbMobileCacheDir() + File.separator + simpleDateFormat.format(date) + "_share" + ".png";
            try {
                final File file = new File(filePath);
                final FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The bitmap is recycled once it has been written. Any exception while opening or
                // writing the file returns an empty string instead of the path.
                bitmap.recycle();
                fos.close();
                return filePath;
            } catch (Exception e) {
                return "";
            }
        }
    }

    class SystemDataBean extends BaseShareDataBean {
        public int type;

        @Override
        public String getAppId() {
            // Always returns an empty string. PbShareManager.setDatas skips beans with an empty
            // app id, so these beans produce no module there.
            return "";
        }
    }

    /**
     * 微信分享目标对象
     */
    class WxDataBean extends BaseShareDataBean {
    }

    class QQDataBean extends BaseShareDataBean {

    }

    class WeiboDataBean extends BaseShareDataBean {
        public int type;
        public Context context;

    }
}
