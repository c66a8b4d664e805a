/*
 * Builds a bottom button from an icon, a label and two divider lines inflated directly into this
 * LinearLayout. The icon source is remembered either as a theme image name (imgRes) or as an asset
 * name (imgAssetRes), so onThemeChanged can load it again for the new theme. If both are set, the
 * theme name wins. Each theme change also sets the label color again from PbThemeManager's color
 * id "c_21_12".
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbHqBottomBtn extends LinearLayout implements PbOnThemeChangedListener
{
    private Context context;
    private View itemView;
    private TextView menuText;
    private ImageView menuIcon;
    private View startLine;
    private View endLine;
    private String imgRes;
    private String imgAssetRes;

    /**
     * Delegates with null attributes, so code-created and XML-created buttons go through the same
     * initViews path.
     */
    public PbHqBottomBtn(Context context)
    {
        this(context, null);
    }

    public PbHqBottomBtn(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's views become children of this button and the
        // returned itemView is this button itself.
        itemView = inflater.inflate(R.layout.pb_hq_bottom_btn_layout, this, true);
        menuIcon = (ImageView) itemView.findViewById(R.id.pb_iv_menu);
        startLine = itemView.findViewById(R.id.start_line);
        endLine = itemView.findViewById(R.id.end_line);
        menuText = (TextView) itemView.findViewById(R.id.pb_tv_menu);
    }

    public String getImgRes()
    {
        return imgRes;
    }

    @Override
    public void onThemeChanged()
    {
        // imgRes is checked first, and setImageResFromAsset never clears it. Once a non-empty
        // theme name is set, a later asset name is still ignored on theme changes.
        if(null != menuIcon && !TextUtils.isEmpty(imgRes))
        {
            PbThemeManager.getInstance().setImageResource(menuIcon, imgRes);
        }
        else if (null != menuIcon && !TextUtils.isEmpty(imgAssetRes))
        {
            setImageResFromAsset(imgAssetRes);
        }
        // The label color is set on every theme change, whichever icon branch ran or neither.
        menuText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_12"));
    }

    /**
     * The name is stored only when the icon view exists, so onThemeChanged reloads exactly what
     * was last applied through this method.
     */
    public void setImageRes(String res)
    {
        if(null != menuIcon)
        {
            this.imgRes = res;
            PbThemeManager.getInstance().setImageResource(menuIcon, res);
        }
    }

    /**
     * The asset name is stored even when the bitmap comes back null. In that case the icon keeps
     * its current image, and a later theme change tries the load again.
     */
    public void setImageResFromAsset(String res)
    {
        if(null != menuIcon)
        {
            this.imgAssetRes = res;
            Bitmap b = PbThemeManager.getInstance().getBitmapByAssetsResourceId(res);
            if(null != b)
            {
                menuIcon.setImageBitmap(b);
            }
        }
    }

    public void setText(String name)
    {
        if (null != menuText)
        {
            menuText.setText(name);
        }
    }

    /**
     * The start line is hidden in both cases; the only difference is that a button that is not
     * last shows its end line as a divider.
     */
    public void setbLast(boolean bLast)
    {
        if (bLast)
        {
            startLine.setVisibility(View.GONE);
            endLine.setVisibility(View.GONE);
        }
        else
        {
            startLine.setVisibility(View.GONE);
            endLine.setVisibility(View.VISIBLE);
        }
    }

}
