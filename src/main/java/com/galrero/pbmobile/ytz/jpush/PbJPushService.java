/*
 * Declares a JCommonService subclass that adds no behaviour of its own.
 */
package com.galrero.pbmobile.ytz.jpush;

import cn.jpush.android.service.JCommonService;

public class PbJPushService extends JCommonService {
}
