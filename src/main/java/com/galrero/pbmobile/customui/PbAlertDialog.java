/*
 * Builds and shows a themed modal dialog whose layout holds a title, messages, input fields, a
 * check box, several label/value rows for order details, and two sets of buttons. The caller must
 * call builder() first, which inflates the layout, hides every part, applies theme colors and
 * sizes the window. The setters then store text and raise has* flags, and show() turns those flags
 * into view visibility just before the dialog appears. Because visibility is applied only at show
 * time, most setters can be called in any order. clear() lowers flags and hides the buttons so one
 * instance can be reused.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbAlertDialog implements PbOnThemeChangedListener
{
	/**
	 * A button listener told of the click as onDialogClicked; it is passed where a
	 * View.OnClickListener is taken.
	 */
	public abstract static class OnDialogClickedListener implements View.OnClickListener
	{
		/**
		 * Subclasses implement this instead of onClick; onClick forwards the same view unchanged,
		 * so an instance can be passed to any setter that takes a View.OnClickListener.
		 */
		public abstract void onDialogClicked(View v);

		@Override
		public void onClick(View v)
		{
			onDialogClicked(v);
		}
	}


	/**
	 * Used to inflate the layout, to create the Dialog, to look up the window manager, and to
	 * decide whether show() and dismiss() must check that an Activity is still alive.
	 */
	private Context context;
	/**
	 * Stays null until builder() runs; isShowing() and setOnDismissListener() guard against that,
	 * but most other methods dereference it directly.
	 */
	private Dialog dialog;
	private LinearLayout bgLayout;
	private TextView titleText;
	private TextView msgText;
	private TextView msgText1;
	private EditText editNum;
	private EditText editNum2;
	private CheckBox notifyCheckBox;
	private TextView optionName;
	private TextView optionNameValue;
	private TextView optionCode;
	private TextView optionCodeValue;
	private TextView entrustPrice;
	private TextView entrustPriceValue;
	private TextView entrustQty;
	private TextView entrustQtyValue;
	private TextView tradeType;
	private TextView tradeTypeValue;
	private TextView zsjcText;
	private TextView zsjcValue;
	private TextView zyjcText;
	private TextView zyjcValue;
	private TextView cancelText;
	private TextView deposit;
	private TextView depositValue;
	/**
	 * Container shown or hidden only by hasKjfs together with sepLine; the fs-prefixed rows inside
	 * it have their own flags, so the container and its rows must be enabled separately.
	 */
	private LinearLayout kjfsLayout;
	private ImageView sepLine;
	private TextView fsOptionName;
	private TextView fsOptionNameValue;
	private TextView fsOptionCode;
	private TextView fsOptionCodeValue;
	private TextView fsEntrustPrice;
	private TextView fsEntrustPriceValue;
	private TextView fsEntrustQty;
	private TextView fsEntrustQtyValue;
	private TextView fsTradeType;
	private TextView fsTradeTypeValue;
	private TextView fsDeposit;
	private TextView fsDepositValue;
	/**
	 * Second container, driven by hasKjzd together with sepLine2; the zd-prefixed rows inside it
	 * are toggled by hasZdOptionInfo and hasZdTradeType.
	 */
	private LinearLayout kjfsLayout2;
	private ImageView sepLine2;
	private TextView zdOptionName;
	private TextView zdOptionNameValue;
	private TextView zdOptionCode;
	private TextView zdOptionCodeValue;
	private TextView zdEntrustPrice;
	private TextView zdEntrustPriceValue;
	private TextView zdEntrustQty;
	private TextView zdEntrustQtyValue;
	private TextView zdTradeType;
	private TextView zdTradeTypeValue;
	private TextView zdDeposit;
	private TextView zdDepositValue;
	/**
	 * Only colored by initViewColors; no method here changes its visibility, so it keeps whatever
	 * the layout gives it.
	 */
	private View centerLine;
	private Button posButton;
	private Button negButton;
	private ImageView imgLine;
	private Button button1;
	private Button button2;
	private Button button3;
	private ImageView imgLine2;
	private ImageView imgLine3;
	/**
	 * Holds button1 to button3, while horizontalButtons holds posButton and negButton;
	 * applyVisibility decides which container appears from the has* flags.
	 */
	private View verticalButtons;
	private View horizontalButtons;

	private TextView timeReminderText;

	/**
	 * Scrollable area around tzxxMsgText; its size is set in applyVisibility according to screen
	 * orientation.
	 */
	private ScrollView tzxxScroll;
	private TextView tzxxMsgText;

	/**
	 * Each flag is raised by its setter and read only when show() calls applyVisibility, so a
	 * setter's visible effect appears at the next show(), not immediately.
	 */
	private boolean hasTitle = false;
	private boolean hasTimeReminder = false;
	private boolean hasTzxx = false;
	private boolean hasMsg = false;
	private boolean hasMsg1 = false;
	private boolean hasEdit = false;
	private boolean hasEdit2 = false;
	private boolean hasOptionInfo = false;
	private boolean optionZdc = false;
	/**
	 * optionZdc is read at two moments: by setOptionInfo when it is called, to relabel the trade
	 * type row, and by applyVisibility at show time, to hide the price row.
	 */
	private boolean hasDeposit = false;
	private boolean hasTradeType = false;
	private boolean hasZsjc = false;
	private boolean hasZyjc = false;
	private boolean hasCancel = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	private boolean hasKjfs = false;
	private boolean hasKjzd = false;
	private boolean hasFsOptionInfo = false;
	private boolean hasZdOptionInfo = false;
	private boolean hasFsDeposit = false;
	private boolean hasFsTradeType = false;
	private boolean hasZdTradeType = false;
	private boolean hasCheckBox = false;
	/**
	 * Remains null when the context is null or the window manager is missing; builder() and
	 * applyVisibility then fall back to a fixed width scale and skip the tzxx sizing.
	 */
	private Display display;

	private boolean negKeepDialog = false; // 点击取消按钮后是否保留对话框

	/**
	 * Flags for the numbered buttons; applyVisibility only ever makes these buttons visible, so
	 * clear() is what hides them again.
	 */
	private boolean hasButton1 = false;
	private boolean hasButton2 = false;
	private boolean hasButton3 = false;

	/**
	 * Only stores the context and looks up the default display; no views exist until builder() is
	 * called.
	 */
	public PbAlertDialog(Context context)
	{
		this.context = context;
		if (context != null)
		{
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null)
			{
				display = windowManager.getDefaultDisplay();
			}
		}
	}

	// 判断Activity是否仍然可用（未销毁、未结束）
	private boolean isActivityAlive()
	{
		// Only an Activity can be destroyed or finishing; any other context, such as an
		// application context, is treated as alive and true is returned.
		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			return !(activity == null || activity.isDestroyed() || activity
					.isFinishing());
		} else
		{
			return true;
		}
	}

	/**
	 * Called by show() just before the dialog appears, turning the stored flags into VISIBLE or
	 * GONE on each view; calling it repeatedly gives the same result for the same flags.
	 */
	private void applyVisibility()
	{
		// When neither a title nor a message was set, the default text "提示" is written into the
		// title view; the hasTitle check below then decides the title's final visibility.
		if (false == hasTitle && false == hasMsg)
		{
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
		} else
		{
			titleText.setVisibility(View.GONE);
		}

		if (hasTitle)
		{
			titleText.setVisibility(View.VISIBLE);
		} else
		{
			titleText.setVisibility(View.GONE);
		}

		if (hasMsg)
		{
			msgText.setVisibility(View.VISIBLE);
		} else
		{
			msgText.setVisibility(View.GONE);
		}

		if (hasMsg1)
		{
			msgText1.setVisibility(View.VISIBLE);
		} else
		{
			msgText1.setVisibility(View.GONE);
		}
		if (hasCheckBox)
		{
			notifyCheckBox.setVisibility(View.VISIBLE);
		} else
		{
			notifyCheckBox.setVisibility(View.GONE);
		}

		if (hasEdit)
		{
			editNum.setVisibility(View.VISIBLE);
		} else
		{
			editNum.setVisibility(View.GONE);
		}

		if (hasEdit2)
		{
			editNum2.setVisibility(View.VISIBLE);
		} else
		{
			editNum2.setVisibility(View.GONE);
		}
		// With option info on, the name, code, quantity and trade type rows are shown; the price
		// row additionally depends on optionZdc, so setOptionZdc() must precede show() to hide it.
		if (hasOptionInfo)
		{
			optionName.setVisibility(View.VISIBLE);
			optionNameValue.setVisibility(View.VISIBLE);
			optionCode.setVisibility(View.VISIBLE);
			optionCodeValue.setVisibility(View.VISIBLE);
			if (optionZdc)
			{// 自动撤单提示时不显示委托价格
				entrustPrice.setVisibility(View.GONE);
				entrustPriceValue.setVisibility(View.GONE);
			} else
			{
				entrustPrice.setVisibility(View.VISIBLE);
				entrustPriceValue.setVisibility(View.VISIBLE);
			}
			entrustQty.setVisibility(View.VISIBLE);
			entrustQtyValue.setVisibility(View.VISIBLE);
			tradeType.setVisibility(View.VISIBLE);
			tradeTypeValue.setVisibility(View.VISIBLE);
		} else
		{
			optionName.setVisibility(View.GONE);
			optionNameValue.setVisibility(View.GONE);
			optionCode.setVisibility(View.GONE);
			optionCodeValue.setVisibility(View.GONE);
			entrustPrice.setVisibility(View.GONE);
			entrustPriceValue.setVisibility(View.GONE);
			entrustQty.setVisibility(View.GONE);
			entrustQtyValue.setVisibility(View.GONE);
			tradeType.setVisibility(View.GONE);
			tradeTypeValue.setVisibility(View.GONE);
		}

		if (hasZsjc)
		{
			zsjcText.setVisibility(View.VISIBLE);
			zsjcValue.setVisibility(View.VISIBLE);
		} else
		{
			zsjcText.setVisibility(View.GONE);
			zsjcValue.setVisibility(View.GONE);
		}

		if (hasZyjc)
		{
			zyjcText.setVisibility(View.VISIBLE);
			zyjcValue.setVisibility(View.VISIBLE);
		} else
		{
			zyjcText.setVisibility(View.GONE);
			zyjcValue.setVisibility(View.GONE);
		}

		if (hasDeposit)
		{
			deposit.setVisibility(View.VISIBLE);
			depositValue.setVisibility(View.VISIBLE);
		} else
		{
			deposit.setVisibility(View.GONE);
			depositValue.setVisibility(View.GONE);
		}
		// The trade type row appears when either setOptionJYLX or setSelfDefinedTenTxt raised
		// hasTradeType, or when setOptionInfo raised hasOptionInfo, since that call fills the same
		// row.
		if (hasTradeType)
		{
			tradeType.setVisibility(View.VISIBLE);
			tradeTypeValue.setVisibility(View.VISIBLE);
		} else if (hasOptionInfo)
		{
			tradeType.setVisibility(View.VISIBLE);
			tradeTypeValue.setVisibility(View.VISIBLE);
		} else
		{
			tradeType.setVisibility(View.GONE);
			tradeTypeValue.setVisibility(View.GONE);
		}

		if (hasCancel)
		{
			cancelText.setVisibility(View.VISIBLE);
		} else
		{
			cancelText.setVisibility(View.GONE);
		}
		if (hasKjfs)
		{
			kjfsLayout.setVisibility(View.VISIBLE);
			sepLine.setVisibility(View.VISIBLE);
		} else
		{
			kjfsLayout.setVisibility(View.GONE);
			sepLine.setVisibility(View.GONE);
		}
		if (hasKjzd)
		{
			kjfsLayout2.setVisibility(View.VISIBLE);
			sepLine2.setVisibility(View.VISIBLE);
		} else
		{
			kjfsLayout2.setVisibility(View.GONE);
			sepLine2.setVisibility(View.GONE);
		}

		if (hasFsOptionInfo)
		{
			fsOptionName.setVisibility(View.VISIBLE);
			fsOptionNameValue.setVisibility(View.VISIBLE);
			fsOptionCode.setVisibility(View.VISIBLE);
			fsOptionCodeValue.setVisibility(View.VISIBLE);
			fsEntrustPrice.setVisibility(View.VISIBLE);
			fsEntrustPriceValue.setVisibility(View.VISIBLE);
			fsEntrustQty.setVisibility(View.VISIBLE);
			fsEntrustQtyValue.setVisibility(View.VISIBLE);
		} else
		{
			fsOptionName.setVisibility(View.GONE);
			fsOptionNameValue.setVisibility(View.GONE);
			fsOptionCode.setVisibility(View.GONE);
			fsOptionCodeValue.setVisibility(View.GONE);
			fsEntrustPrice.setVisibility(View.GONE);
			fsEntrustPriceValue.setVisibility(View.GONE);
			fsEntrustQty.setVisibility(View.GONE);
			fsEntrustQtyValue.setVisibility(View.GONE);
		}

		if (hasFsDeposit)
		{
			fsDeposit.setVisibility(View.VISIBLE);
			fsDepositValue.setVisibility(View.VISIBLE);
		} else
		{
			fsDeposit.setVisibility(View.GONE);
			fsDepositValue.setVisibility(View.GONE);
		}

		if (hasFsTradeType)
		{
			fsTradeType.setVisibility(View.VISIBLE);
			fsTradeTypeValue.setVisibility(View.VISIBLE);
		} else
		{
			fsTradeType.setVisibility(View.GONE);
			fsTradeTypeValue.setVisibility(View.GONE);
		}

		if (hasZdOptionInfo)
		{
			zdOptionName.setVisibility(View.VISIBLE);
			zdOptionNameValue.setVisibility(View.VISIBLE);
			zdOptionCode.setVisibility(View.VISIBLE);
			zdOptionCodeValue.setVisibility(View.VISIBLE);
			zdEntrustPrice.setVisibility(View.VISIBLE);
			zdEntrustPriceValue.setVisibility(View.VISIBLE);
			zdEntrustQty.setVisibility(View.VISIBLE);
			zdEntrustQtyValue.setVisibility(View.VISIBLE);
		} else
		{
			zdOptionName.setVisibility(View.GONE);
			zdOptionNameValue.setVisibility(View.GONE);
			zdOptionCode.setVisibility(View.GONE);
			zdOptionCodeValue.setVisibility(View.GONE);
			zdEntrustPrice.setVisibility(View.GONE);
			zdEntrustPriceValue.setVisibility(View.GONE);
			zdEntrustQty.setVisibility(View.GONE);
			zdEntrustQtyValue.setVisibility(View.GONE);
		}

		if (hasZdTradeType)
		{
			zdTradeType.setVisibility(View.VISIBLE);
			zdTradeTypeValue.setVisibility(View.VISIBLE);
		} else
		{
			zdTradeType.setVisibility(View.GONE);
			zdTradeTypeValue.setVisibility(View.GONE);
		}

		// With no positive or negative button requested, posButton is labelled "确定" and given a
		// listener that only dismisses; its horizontal container is shown only when no numbered
		// button is set, so the vertical set takes precedence there.
		if (false == hasPositive && false == hasNegative)
		{
			posButton.setText("确定");
			// Example: setButton1 alone leaves this false, so the horizontal container stays GONE
			// and only the vertical buttons are seen.
			if (!hasButton1 && !hasButton2 && !hasButton3)
			{
				horizontalButtons.setVisibility(View.VISIBLE);
			}
			posButton.setVisibility(View.VISIBLE);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}
		// The horizontal container is also made visible when a caller set a positive or negative
		// button.
		if ((true == hasPositive) || (true == hasNegative))
		{
			horizontalButtons.setVisibility(View.VISIBLE);
		}
		// The divider imgLine appears only when both buttons share the row; with one button it
		// stays hidden from builder() or clear().
		if ((true == hasPositive) && (true == hasNegative))
		{
			posButton.setVisibility(View.VISIBLE);
			negButton.setVisibility(View.VISIBLE);
			imgLine.setVisibility(View.VISIBLE);
		}
		if ((true == hasPositive) && (false == hasNegative))
		{
			posButton.setVisibility(View.VISIBLE);
		}
		if ((false == hasPositive) && (true == hasNegative))
		{
			negButton.setVisibility(View.VISIBLE);
		}

		// The vertical container is shown as soon as any numbered button exists; each button and
		// divider is then enabled individually below.
		if (hasButton1 || hasButton2 || hasButton3)
		{
			verticalButtons.setVisibility(View.VISIBLE);
		}
		if (hasButton1)
		{
			button1.setVisibility(View.VISIBLE);
		}
		if (hasButton2)
		{
			button2.setVisibility(View.VISIBLE);
		}
		if (hasButton3)
		{
			button3.setVisibility(View.VISIBLE);
		}

		// A divider is shown between neighbouring buttons only when both exist; with button1 and
		// button3 alone neither divider appears.
		if (hasButton1&&hasButton2)
		{
			imgLine2.setVisibility(View.VISIBLE);
		}
		if (hasButton2&&hasButton3)
		{
			imgLine3.setVisibility(View.VISIBLE);
		}

		if (hasTimeReminder)
		{
			timeReminderText.setVisibility(View.VISIBLE);
		} else
		{
			timeReminderText.setVisibility(View.GONE);
		}

		// The tzxx area is sized before being shown: in landscape it takes leftover space through
		// weight, in portrait it gets a fixed height, so long text scrolls instead of stretching
		// the dialog.
		if (hasTzxx)
		{
			if (display != null)
			{
				// Landscape is judged by height below width; for 1920 wide by 1080 high this
				// branch runs.
				if (display.getHeight() < display.getWidth())
				{
					// Height 0 with weight 1 makes the parent LinearLayout give the scroll area
					// whatever height remains after its siblings.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tzxxScroll
							.getLayoutParams();
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.height = 0;
					params.weight = 1f;
					tzxxScroll.setLayoutParams(params);
				} else
				{
					// Portrait case: the height is fixed at 300 dp, converted to pixels by
					// PbViewTools.dip2px.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tzxxScroll
							.getLayoutParams();
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.height = PbViewTools.dip2px(300);
					tzxxScroll.setLayoutParams(params);
				}
			}
			tzxxScroll.setVisibility(View.VISIBLE);
		} else
		{
			tzxxScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before any setter, getter, show() or dismiss() that touches views, because it
	 * creates every view reference and the Dialog; calling it again inflates a new layout and
	 * replaces them all, dropping earlier text and listeners.
	 */
	public PbAlertDialog builder()
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.pb_view_alertdialog, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleText = (TextView) view.findViewById(R.id.txt_title);
		// Every part starts hidden here so that applyVisibility only has to reveal what the caller
		// enabled.
		titleText.setVisibility(View.GONE);
		msgText = (TextView) view.findViewById(R.id.txt_msg);
		msgText.setVisibility(View.GONE);
		msgText1 = (TextView) view.findViewById(R.id.txt_msg1);
		msgText1.setVisibility(View.GONE);
		editNum = (EditText) view.findViewById(R.id.edit_num);
		editNum2 = (EditText) view.findViewById(R.id.edit_num2);
		editNum2.setVisibility(View.GONE);
		editNum.setVisibility(View.GONE);
		notifyCheckBox = (CheckBox) view.findViewById(R.id.check_notify);
		notifyCheckBox.setVisibility(View.GONE);
		optionName = (TextView) view.findViewById(R.id.txt_optionname);
		optionName.setVisibility(View.GONE);
		optionNameValue = (TextView) view.findViewById(R.id.txt_optionnamevalue);
		optionNameValue.setVisibility(View.GONE);
		optionCode = (TextView) view.findViewById(R.id.txt_optioncode);
		optionCode.setVisibility(View.GONE);
		optionCodeValue = (TextView) view.findViewById(R.id.txt_optioncodevalue);
		optionCodeValue.setVisibility(View.GONE);
		entrustPrice = (TextView) view.findViewById(R.id.txt_wtjg);
		entrustPrice.setVisibility(View.GONE);
		entrustPriceValue = (TextView) view.findViewById(R.id.txt_wtjgvalue);
		entrustPriceValue.setVisibility(View.GONE);
		entrustQty = (TextView) view.findViewById(R.id.txt_wtsl);
		entrustQty.setVisibility(View.GONE);
		entrustQtyValue = (TextView) view.findViewById(R.id.txt_wtslvalue);
		entrustQtyValue.setVisibility(View.GONE);
		deposit = (TextView) view.findViewById(R.id.txt_bzj);
		deposit.setVisibility(View.GONE);
		depositValue = (TextView) view.findViewById(R.id.txt_bzjvalue);
		depositValue.setVisibility(View.GONE);
		tradeType = (TextView) view.findViewById(R.id.txt_jylx);
		tradeType.setVisibility(View.GONE);
		tradeTypeValue = (TextView) view.findViewById(R.id.txt_jylxvalue);
		tradeTypeValue.setVisibility(View.GONE);

		zsjcText = (TextView) view.findViewById(R.id.txt_zsjc);
		zsjcText.setVisibility(View.GONE);
		zsjcValue = (TextView) view.findViewById(R.id.txt_zsjcvalue);
		zsjcValue.setVisibility(View.GONE);
		zyjcText = (TextView) view.findViewById(R.id.txt_zyjc);
		zyjcText.setVisibility(View.GONE);
		zyjcValue = (TextView) view.findViewById(R.id.txt_zyjcvalue);
		zyjcValue.setVisibility(View.GONE);

		cancelText = (TextView) view.findViewById(R.id.txt_cancel);
		cancelText.setVisibility(View.GONE);

		kjfsLayout = (LinearLayout) view.findViewById(R.id.layout_kjfs);
		kjfsLayout.setVisibility(View.GONE);
		sepLine = (ImageView) view.findViewById(R.id.sep_line);
		sepLine.setVisibility(View.GONE);
		fsOptionName = (TextView) view.findViewById(R.id.txt_optionname_fs);
		fsOptionName.setVisibility(View.GONE);
		fsOptionNameValue = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs);
		fsOptionNameValue.setVisibility(View.GONE);
		fsOptionCode = (TextView) view.findViewById(R.id.txt_optioncode_fs);
		fsOptionCode.setVisibility(View.GONE);
		fsOptionCodeValue = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs);
		fsOptionCodeValue.setVisibility(View.GONE);
		fsEntrustPrice = (TextView) view.findViewById(R.id.txt_wtjg_fs);
		fsEntrustPrice.setVisibility(View.GONE);
		fsEntrustPriceValue = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs);
		fsEntrustPriceValue.setVisibility(View.GONE);
		fsEntrustQty = (TextView) view.findViewById(R.id.txt_wtsl_fs);
		fsEntrustQty.setVisibility(View.GONE);
		fsEntrustQtyValue = (TextView) view.findViewById(R.id.txt_wtslvalue_fs);
		fsEntrustQtyValue.setVisibility(View.GONE);
		fsDeposit = (TextView) view.findViewById(R.id.txt_bzj_fs);
		fsDeposit.setVisibility(View.GONE);
		fsDepositValue = (TextView) view.findViewById(R.id.txt_bzjvalue_fs);
		fsDepositValue.setVisibility(View.GONE);
		fsTradeType = (TextView) view.findViewById(R.id.txt_jylx_fs);
		fsTradeType.setVisibility(View.GONE);
		fsTradeTypeValue = (TextView) view.findViewById(R.id.txt_jylxvalue_fs);
		fsTradeTypeValue.setVisibility(View.GONE);

		kjfsLayout2 = (LinearLayout) view.findViewById(R.id.layout_kjfs2);
		kjfsLayout2.setVisibility(View.GONE);
		sepLine2 = (ImageView) view.findViewById(R.id.sep_line2);
		sepLine2.setVisibility(View.GONE);
		zdOptionName = (TextView) view.findViewById(R.id.txt_optionname_fs2);
		zdOptionName.setVisibility(View.GONE);
		zdOptionNameValue = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs2);
		zdOptionNameValue.setVisibility(View.GONE);
		zdOptionCode = (TextView) view.findViewById(R.id.txt_optioncode_fs2);
		zdOptionCode.setVisibility(View.GONE);
		zdOptionCodeValue = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs2);
		zdOptionCodeValue.setVisibility(View.GONE);
		zdEntrustPrice = (TextView) view.findViewById(R.id.txt_wtjg_fs2);
		zdEntrustPrice.setVisibility(View.GONE);
		zdEntrustPriceValue = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs2);
		zdEntrustPriceValue.setVisibility(View.GONE);
		zdEntrustQty = (TextView) view.findViewById(R.id.txt_wtsl_fs2);
		zdEntrustQty.setVisibility(View.GONE);
		zdEntrustQtyValue = (TextView) view.findViewById(R.id.txt_wtslvalue_fs2);
		zdEntrustQtyValue.setVisibility(View.GONE);
		zdDeposit = (TextView) view.findViewById(R.id.txt_bzj_fs2);
		zdDeposit.setVisibility(View.GONE);
		zdDepositValue = (TextView) view.findViewById(R.id.txt_bzjvalue_fs2);
		zdDepositValue.setVisibility(View.GONE);
		zdTradeType = (TextView) view.findViewById(R.id.txt_jylx_fs2);
		zdTradeType.setVisibility(View.GONE);
		zdTradeTypeValue = (TextView) view.findViewById(R.id.txt_jylxvalue_fs2);
		zdTradeTypeValue.setVisibility(View.GONE);

		centerLine = view.findViewById(R.id.line_center);
		horizontalButtons = view.findViewById(R.id.button_container_horizontal);
		horizontalButtons.setVisibility(View.GONE);
		negButton = (Button) view.findViewById(R.id.btn_neg);
		negButton.setVisibility(View.GONE);
		posButton = (Button) view.findViewById(R.id.btn_pos);
		posButton.setVisibility(View.GONE);
		imgLine = (ImageView) view.findViewById(R.id.img_line);
		imgLine.setVisibility(View.GONE);
		verticalButtons = view.findViewById(R.id.button_container_vertical);
		verticalButtons.setVisibility(View.GONE);
		button1 = (Button) view.findViewById(R.id.btn_1);
		button1.setVisibility(View.GONE);
		button2 = (Button) view.findViewById(R.id.btn_2);
		button2.setVisibility(View.GONE);
		button3 = (Button) view.findViewById(R.id.btn_3);
		button3.setVisibility(View.GONE);
		imgLine2 = (ImageView) view.findViewById(R.id.img_line2);
		imgLine2.setVisibility(View.GONE);
		imgLine3 = (ImageView) view.findViewById(R.id.img_line3);
		imgLine3.setVisibility(View.GONE);

		timeReminderText = (TextView) view.findViewById(R.id.tv_time_reminder);
		timeReminderText.setVisibility(View.GONE);

		tzxxScroll = (ScrollView) view.findViewById(R.id.scroll_tzxx);
		tzxxScroll.setVisibility(View.GONE);
		tzxxMsgText = (TextView) view.findViewById(R.id.txt_msg_tzxx);

		// Colors are applied after all views are found, because initViewColors dereferences every
		// one of them.
		initViewColors();

		// The Dialog is created only after the content view is fully prepared, then receives that
		// view as its whole content.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		if (display != null)
		{
			// 调整对话框大小：宽度取屏幕短边的85%
			float smallLength = Math.min(display.getHeight(),
					display.getWidth());
			// The scale is relative to the current width so the dialog always measures 85% of the
			// short side. For 1080 by 1920 portrait: 1080 × 0.85 / 1080 = 0.85. For 1920 by 1080
			// landscape: 1080 × 0.85 / 1920 ≈ 0.478, still 918 px wide.
			float widthScale = smallLength * 0.85f * 1.0f
					/ display.getWidth();
			PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
					widthScale, -2f);
		}else
		{
			// Without a display the width scale is fixed at 0.85, with the same second argument as
			// the branch above.
			PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
					0.85f, -2f);
		}
		return this;
	}

	/**
	 * Lowers most has* flags and hides the button views so a built dialog can be refilled; text
	 * already set in views is kept, and it requires builder() to have run since it touches buttons
	 * directly.
	 */
	public void clear()
	{
		hasTitle = false;
		hasMsg = false;
		hasMsg1 = false;
		hasEdit = false;
		hasOptionInfo = false;
		optionZdc = false;
		hasDeposit = false;
		hasTradeType = false;
		hasCancel = false;
		hasPositive = false;
		hasNegative = false;
		hasKjfs = false;
		hasKjzd = false;
		hasFsOptionInfo = false;
		hasFsDeposit = false;
		hasFsTradeType = false;
		hasTimeReminder = false;
		hasTzxx = false;
		hasCheckBox = false;
		hasButton1 = false;
		hasButton2 = false;
		hasButton3 = false;

		// Hiding the buttons here is needed because applyVisibility never sets them back to GONE;
		// without it, buttons from an earlier use would reappear.
		horizontalButtons.setVisibility(View.GONE);
		posButton.setVisibility(View.GONE);
		negButton.setVisibility(View.GONE);
		imgLine.setVisibility(View.GONE);
		verticalButtons.setVisibility(View.GONE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		imgLine2.setVisibility(View.GONE);
		imgLine3.setVisibility(View.GONE);
	}

	/**
	 * Dismisses only when a dialog exists, its Activity is still alive, and it is showing;
	 * otherwise the call does nothing.
	 */
	public void dismiss()
	{
		if (null != dialog && isActivityAlive() && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/**
	 * Reads the live check box state, so it reflects any toggling by the user after setCheckBox.
	 */
	public boolean getCheckBoxChecked()
	{
		return notifyCheckBox.isChecked();
	}

	/**
	 * Returns the current text of the first input, which is empty when setEdit was called with
	 * null.
	 */
	public String getEditText()
	{
		return editNum.getText().toString();
	}

	public String getEditText2()
	{
		return editNum2.getText().toString();
	}

	/**
	 * Reads each color from PbThemeManager by id and paints every view; it overwrites colors set
	 * by setButtonColor, setMsg1 or the colorId button setters.
	 */
	public void initViewColors()
	{
		bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_1"));
		titleText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		msgText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		msgText1.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		editNum.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_7"));
		editNum2.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_7"));
		notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		optionName.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		optionNameValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		optionCode.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		optionCodeValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		entrustPrice.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		entrustPriceValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		entrustQty
				.setTextColor(PbThemeManager.getInstance().getColorById(
						"c_1_6"));
		entrustQtyValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		deposit.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		depositValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		tradeType.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		tradeTypeValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));

		zsjcText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zsjcValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zyjcText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zyjcValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));

		cancelText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		fsOptionName.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsOptionNameValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		fsOptionCode.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsOptionCodeValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		fsEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsEntrustPriceValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		fsEntrustQty.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsEntrustQtyValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		fsDeposit.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsDepositValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsTradeType.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		fsTradeTypeValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		zdOptionName.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdOptionNameValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		zdOptionCode.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdOptionCodeValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		zdEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdEntrustPriceValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		zdEntrustQty.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdEntrustQtyValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		zdDeposit.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdDepositValue.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdTradeType.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
		zdTradeTypeValue.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		negButton.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		posButton.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		button1.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		button2.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		button3.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_1"));
		imgLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		imgLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById(
				"c_7_2"));
		timeReminderText.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_2"));
		tzxxMsgText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
	}

	/**
	 * Safe to call before builder(), returning false while no Dialog exists.
	 */
	public boolean isShowing()
	{
		if (null == dialog)
		{
			return false;
		} else
		{
			return dialog.isShowing();
		}
	}

	@Override
	public void onThemeChanged()
	{
		// Reapplies theme colors to the existing views; it needs builder() to have run, since
		// every view is dereferenced.
		initViewColors();
	}

	/**
	 * Restores the default labels of the option rows, undoing labels supplied by
	 * setSelfDefinedTenTxt or the "委托类型：" label set under optionZdc.
	 */
	public void reSetSelfDefinedTenTxt()
	{
		tradeType.setText("交易类型：");
		optionName.setText("合约名称：");
		optionCode.setText("合约代码：");
		deposit.setText("预估保证金：");
		entrustPrice.setText("委托价格：");
		entrustQty.setText("委托数量：");
	}

	/**
	 * The listener must not be null: on click it is called first and the dialog is dismissed
	 * afterwards. An empty string selects the default label "确认"; null is passed straight to
	 * setText.
	 */
	public PbAlertDialog setButton1(String value,
			final View.OnClickListener listener)
	{
		hasButton1 = true;
		if ("".equals(value))
		{
			button1.setText("确认");
		} else
		{
			button1.setText(value);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Calling the listener before dismiss lets it read getEditText() or the check box
				// while the dialog still exists.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same pattern as setButton1, with "中间" as the label for an empty string; the listener is
	 * required and the dialog always closes on click.
	 */
	public PbAlertDialog setButton2(String value,
			final View.OnClickListener listener)
	{
		hasButton2 = true;
		if ("".equals(value))
		{
			button2.setText("中间");
		} else
		{
			button2.setText(value);
		}
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same pattern as setButton1, with "取消" as the default label; unlike the negative button,
	 * negKeepDialog does not apply here.
	 */
	public PbAlertDialog setButton3(String value,
			final View.OnClickListener listener)
	{
		hasButton3 = true;
		if ("".equals(value))
		{
			button3.setText("取消");
		} else
		{
			button3.setText(value);
		}
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置按钮文字颜色
	 */
	public PbAlertDialog setButtonColor(int color)
	{
		// The value -1 means no change, so callers can pass it to keep the theme colors on both
		// buttons.
		if(color != -1)
		{
			if( posButton!= null)
				posButton.setTextColor(color);
			if ( negButton!= null)
				negButton.setTextColor(color);
		}
		return this;
	}

	/**
	 * Needs builder() to have run, since it calls the Dialog directly.
	 */
	public PbAlertDialog setCancelable(boolean cancel)
	{
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Needs builder() to have run, since it calls the Dialog directly.
	 */
	public PbAlertDialog setCanceledOnTouchOutside(boolean cancel)
	{
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Sets the initial checked state and shows the box at the next show(); the user's later
	 * changes are read back through getCheckBoxChecked().
	 */
	public PbAlertDialog setCheckBox(boolean isCheck, String text)
	{
		hasCheckBox = true;
		notifyCheckBox.setChecked(isCheck);
		// A null or empty text keeps whatever label the box already has.
		if (null != text && !text.isEmpty())
		{
			notifyCheckBox.setText(text);
		}
		return this;
	}

	/**
	 * Only affects the main message view; secondary messages keep their own gravity.
	 */
	public PbAlertDialog setContentGravity(int gravity)
	{
		if (msgText != null)
		{
			msgText.setGravity(gravity);
		}
		return this;
	}

	/**
	 * A null value clears the field; otherwise the cursor is placed after the last character so
	 * typing continues at the end.
	 */
	public PbAlertDialog setEdit(String value)
	{
		hasEdit = true;
		if (value != null)
		{
			editNum.setText(value);
			// Selection uses the length of the text as stored by the view, not of the argument.
			editNum.setSelection(editNum.getText().length());
		} else
		{
			editNum.setText("");
		}
		return this;
	}

	/**
	 * Same as setEdit but for the second field, without moving the cursor to the end.
	 */
	public PbAlertDialog setEdit2(String value)
	{
		hasEdit2 = true;
		if (value != null)
		{
			editNum2.setText(value);
		} else
		{
			editNum2.setText("");
		}
		return this;
	}

	/**
	 * Only raises the flag for the first container; the rows inside it need setOptionInfo_fs,
	 * setOptionBZJ_fs and setOptionJYLX_fs to appear.
	 */
	public PbAlertDialog setKJFS()
	{
		hasKjfs = true;
		return this;
	}

	/**
	 * Only raises the flag for the second container; its rows need setOptionInfo_zd and
	 * setOptionJYLX_zd.
	 */
	public PbAlertDialog setKJZD()
	{
		hasKjzd = true;
		return this;
	}

	public PbAlertDialog setMsg(String value)
	{
		hasMsg = true;
		if ("".equals(value))
		{
			msgText.setText("");
		} else
		{
			msgText.setText(value);
		}
		return this;
	}

	/**
	 * The color is applied immediately, and -1 keeps the theme color; a later theme change through
	 * initViewColors resets it.
	 */
	public PbAlertDialog setMsg1(String value, int color)
	{
		hasMsg1 = true;
		if ("".equals(value))
		{
			msgText1.setText("");
		} else
		{
			msgText1.setText(value);
		}
		if (color != -1)
		{
			msgText1.setTextColor(color);
		}
		return this;
	}

	/**
	 * Read when the negative button is clicked, not when it is set, so it may be called before or
	 * after setNegativeButton.
	 */
	public PbAlertDialog setNegBtnKeepDialog(boolean isKeep)
	{
		negKeepDialog = isKeep;
		return this;
	}

	/**
	 * A null listener is allowed; an empty string gives the label "取消". Whether the click closes
	 * the dialog depends on negKeepDialog at click time.
	 */
	public PbAlertDialog setNegativeButton(String value,
			final View.OnClickListener listener)
	{
		hasNegative = true;
		if ("".equals(value))
		{
			negButton.setText("取消");
		} else
		{
			negButton.setText(value);
		}
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(v);
				}
				// With negKeepDialog true the dialog stays open, for example so the caller can
				// correct an input and keep it on screen.
				if (!negKeepDialog)
				{
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * Has no effect before builder(), because the Dialog does not exist yet; the listener is not
	 * stored for later.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		if (dialog != null)
		{
			dialog.setOnDismissListener(listener);
		}
	}

	/**
	 * Null leaves the row untouched and its flag unchanged; an empty string shows "0" instead of
	 * an empty value.
	 */
	public PbAlertDialog setOptionBZJ(String value)
	{
		if (value == null)
		{
			return this;
		}
		hasDeposit = true;
		if ("".equals(value))
		{
			depositValue.setText("0");
		} else
		{
			depositValue.setText(value);
		}
		return this;
	}

	/**
	 * Same rules as setOptionBZJ for the row in the first container; the row only appears when
	 * setKJFS() is also called.
	 */
	public PbAlertDialog setOptionBZJ_fs(String value)
	{
		if (value == null)
		{
			return this;
		}
		hasFsDeposit = true;
		if ("".equals(value))
		{
			fsDepositValue.setText("0");
		} else
		{
			fsDepositValue.setText(value);
		}
		return this;
	}

	/**
	 * Fills the main option rows and raises hasOptionInfo; setOptionZdc() must be called before
	 * this method for the trade type label to become "委托类型：", because the flag is checked only
	 * here.
	 */
	public PbAlertDialog setOptionInfo(String optionName, String optionCode,
			String entrustPrice, String entrustQty, String tradeType)
	{
		hasOptionInfo = true;
		optionNameValue.setText(optionName);
		optionCodeValue.setText(optionCode);
		this.entrustPriceValue.setText(entrustPrice);
		this.entrustQtyValue.setText(entrustQty);
		this.tradeTypeValue.setText(tradeType);
		if (optionZdc)
		{// 自动撤单提示时，交易类型标签改为“委托类型”
			this.tradeType.setText("委托类型：");
		}
		return this;
	}

	/**
	 * Fills the name, code, price and quantity rows of the first container; deposit and trade type
	 * have their own setters, and the container itself needs setKJFS().
	 */
	public PbAlertDialog setOptionInfo_fs(String optionName, String optionCode,
			String entrustPrice, String entrustQty)
	{
		hasFsOptionInfo = true;
		fsOptionNameValue.setText(optionName);
		fsOptionCodeValue.setText(optionCode);
		fsEntrustPriceValue.setText(entrustPrice);
		fsEntrustQtyValue.setText(entrustQty);
		return this;
	}

	/**
	 * Fills the rows of the second container; nothing here sets a deposit flag, and the container
	 * itself needs setKJZD().
	 */
	public PbAlertDialog setOptionInfo_zd(String optionName, String optionCode,
			String entrustPrice, String entrustQty)
	{
		hasZdOptionInfo = true;
		zdOptionNameValue.setText(optionName);
		zdOptionCodeValue.setText(optionCode);
		zdEntrustPriceValue.setText(entrustPrice);
		zdEntrustQtyValue.setText(entrustQty);
		return this;
	}

	/**
	 * Null leaves the row untouched; an empty string shows "--". It writes the same value view
	 * that setOptionInfo fills, so the later call wins.
	 */
	public PbAlertDialog setOptionJYLX(String value)
	{
		if (value == null)
		{
			return this;
		}
		hasTradeType = true;
		if ("".equals(value))
		{
			this.tradeTypeValue.setText("--");
		} else
		{
			this.tradeTypeValue.setText(value);
		}
		return this;
	}

	/**
	 * Same rules as setOptionJYLX for the trade type row of the first container.
	 */
	public PbAlertDialog setOptionJYLX_fs(String value)
	{
		if (value == null)
		{
			return this;
		}
		hasFsTradeType = true;
		if ("".equals(value))
		{
			fsTradeTypeValue.setText("--");
		} else
		{
			fsTradeTypeValue.setText(value);
		}
		return this;
	}

	/**
	 * Same rules as setOptionJYLX for the trade type row of the second container.
	 */
	public PbAlertDialog setOptionJYLX_zd(String value)
	{
		if (value == null)
		{
			return this;
		}
		hasZdTradeType = true;
		if ("".equals(value))
		{
			zdTradeTypeValue.setText("--");
		} else
		{
			zdTradeTypeValue.setText(value);
		}
		return this;
	}

	/**
	 * Has two effects at different times: setOptionInfo relabels the trade type row if it runs
	 * after this, and show() hides the price rows.
	 */
	public PbAlertDialog setOptionZdc()
	{
		optionZdc = true;
		return this;
	}

	/**
	 * A null listener is allowed; the dialog is always dismissed on click, after the listener
	 * runs.
	 */
	public PbAlertDialog setPositiveButton(String value,
			final View.OnClickListener listener)
	{
		hasPositive = true;
		if ("".equals(value))
		{
			posButton.setText("确定");
		} else
		{
			posButton.setText(value);
		}
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置确定按钮文字颜色
	 */
	public PbAlertDialog setPositiveButtonColor(int color)
	{
		// Needs builder() to have run for the button to exist; -1 leaves the color unchanged.
		if (posButton != null && color!=-1)
		{
			posButton.setTextColor(color);
		}
		return this;
	}

	/**
	 * Expects at least 12 entries as label and value pairs: indices 0 and 1 for name, 2 and 3 for
	 * code, 4 and 5 for price, 6 and 7 for quantity, 8 and 9 for deposit, 10 and 11 for trade
	 * type; extra entries are ignored.
	 */
	public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> list)
	{
		// Null or a short list shows only the trade type row with "--" as both label and value;
		// with 11 entries, for example, no option rows appear.
		if (list == null || list.size() < 12)
		{
			hasTradeType = true;
			tradeType.setText("--");
			tradeTypeValue.setText("--");
			return this;
		}
		// Raising hasOptionInfo also makes the name, code, price and quantity rows visible at show
		// time, as applyVisibility shows them as a group.
		hasOptionInfo = true;
		optionName.setText(list.get(0));// 合约名称：输入
		optionNameValue.setText(list.get(1));// 输出
		optionCode.setText(list.get(2));// 合约代码：输入
		optionCodeValue.setText(list.get(3));// 输出

		entrustPrice.setText(list.get(4));// 委托价格：输入
		entrustPriceValue.setText(list.get(5));// 输出
		entrustQty.setText(list.get(6));// 委托数量：输入
		entrustQtyValue.setText(list.get(7));// 输出

		hasDeposit = true;
		deposit.setText(list.get(8));// 预估保证金：输入
		depositValue.setText(list.get(9));// 输出
		hasTradeType = true;
		tradeType.setText(list.get(10));// 交易类型：输入
		tradeTypeValue.setText(list.get(11));// 输出

		// This path also adds a fixed confirmation line under the rows.
		hasCancel = true;
		cancelText.setText("您确认撤单吗？");
		return this;
	}

	public PbAlertDialog setTimeReminder(String value)
	{
		hasTimeReminder = true;
		// The value is placed between fixed text, so null shows as the word null and an empty
		// string leaves nothing between the two fixed parts.
		String reminder = "----- 未成交"+value+"秒后撤单 -----";
		if ("".equals(value))
		{
			timeReminderText.setText(reminder);
		} else
		{
			timeReminderText.setText(reminder);
		}

		return this;
	}

	/**
	 * An empty string shows the placeholder "标题"; any title set here also suppresses the "提示"
	 * default chosen in applyVisibility.
	 */
	public PbAlertDialog setTitle(String value)
	{
		hasTitle = true;
		if ("".equals(value))
		{
			titleText.setText("标题");
		} else
		{
			titleText.setText(value);
		}
		return this;
	}

	/**
	 * The text is shown inside the scroll area, whose height applyVisibility fits to the
	 * orientation when show() runs.
	 */
	public PbAlertDialog setTzxxMsg(String value)
	{
		hasTzxx = true;
		if ("".equals(value))
		{
			tzxxMsgText.setText("");
		} else
		{
			tzxxMsgText.setText(value);
		}
		return this;
	}

	public PbAlertDialog setZSJC(String value)
	{
		// A null or empty value lowers the flag, so a row shown by an earlier call is hidden
		// again, while "----" is written to the hidden value view.
		if (TextUtils.isEmpty(value))
		{
			hasZsjc = false;
			zsjcValue.setText("----");
		} else
		{
			hasZsjc = true;
			zsjcValue.setText(value);
		}
		return this;
	}

	/**
	 * Same rule as setZSJC: null or empty hides the row, otherwise the value is shown.
	 */
	public PbAlertDialog setZYJC(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			hasZyjc = false;
			zyjcValue.setText("----");
		} else
		{
			hasZyjc = true;
			zyjcValue.setText(value);
		}
		return this;
	}

	/**
	 * Applies the stored flags and then opens the dialog; builder() must have run first, because
	 * both steps use its views and Dialog.
	 */
	public void show()
	{
		// For an Activity context nothing is shown when the Activity is destroyed or finishing, so
		// no dialog is attached to a dead window.
		if (context instanceof Activity)
		{
			if (isActivityAlive())
			{
				applyVisibility();
				dialog.show();
			}
		} else
		{
			// A non-Activity context skips the alive check, because isActivityAlive always returns
			// true for it.
			applyVisibility();
			dialog.show();
		}
	}

	/**
	 * 简化消息展示，可接收设置了多个Span的消息内容
	 */
	public PbAlertDialog setMsg(CharSequence msg) {
		// Taking a CharSequence keeps spans such as colored parts, which the String overload would
		// pass through as plain text.
		hasMsg = true;
		msgText.setText(msg);
		return this;
	}

	/**
	 * 设置取消按钮，colorId为按钮文字的主题颜色id
	 */
	public PbAlertDialog setNegativeButton(String value,String colorId,
			final View.OnClickListener listener) {
		hasNegative = true;
		if ("".equals(value)) {
			negButton.setText("取消");
		} else {
			negButton.setText(value);
		}
		// The color comes from the theme by id at call time; a theme change afterwards repaints
		// this button with the default id used in initViewColors.
		negButton.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (!negKeepDialog) {
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * 设置确定按钮，colorId为按钮文字的主题颜色id
	 */
	public PbAlertDialog setPositiveButton(String value,String colorId,
			final View.OnClickListener listener) {
		hasPositive = true;
		if ("".equals(value)) {
			posButton.setText("确定");
		} else {
			posButton.setText(value);
		}
		// As in the negative variant, this color is read once from the theme and is replaced the
		// next time initViewColors runs.
		posButton.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}
}
