/*
 * Holds one image-loader adapter for the whole process: init installs an adapter supplied by the
 * caller, and otherwise the first call to getIHsImgLoaderAdapter makes one attempt to create a
 * default adapter by reflection.
 */
package com.wellebex.gmubase.manager;

import com.wellebex.gmubase.Interface.IHsImgLoaderAdapter;

public class ImageAdapterManager {

  private static ImageAdapterManager mInstance;
  private static boolean isInit;

  private IHsImgLoaderAdapter mIHsImgLoaderAdapter;

  public static synchronized ImageAdapterManager getInstance() {
      if (mInstance == null) {
          mInstance = new ImageAdapterManager();
      }
      return mInstance;
  }

  private void initDefaultAdapter(){
      // Set before the attempt, so a failed load is not retried and later calls keep returning
      // null.
      isInit = true;
      try {
          Class<?> clazz = Class.forName("com.wellebex.glide.hsadapter.ImageAdapter");
          Object obj = clazz.getConstructor().newInstance();
          mIHsImgLoaderAdapter = (IHsImgLoaderAdapter) obj;
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public IHsImgLoaderAdapter getIHsImgLoaderAdapter() {
      if(!isInit && mIHsImgLoaderAdapter == null){
          initDefaultAdapter();
      }
      return mIHsImgLoaderAdapter;
  }

  public void init(IHsImgLoaderAdapter adapter) {
      this.mIHsImgLoaderAdapter = adapter;
      isInit = true;
  }
}
