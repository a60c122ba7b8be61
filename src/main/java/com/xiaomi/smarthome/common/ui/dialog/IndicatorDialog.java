/*
 * Shows one inflated indicator layout either as a centered dimmed dialog with a progress view or
 * as a centered toast with an icon, chosen by the mode set before show(). The constructor inflates
 * the layout once and keeps its child views, so setTitle() and setMode() change the same views
 * that every later show() reuses. Each show() first tears down the previous dialog or toast, then
 * builds a fresh window around the container. Only the dialog modes report their dismissal to the
 * listener.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.CommonImageProgress;

public class IndicatorDialog {
	/**
	 * Root of the inflated layout; it is handed to each new dialog or toast, so it may have only
	 * one parent at a time.
	 */
	private LinearLayout container;
	private View contentView;
	private TextView titleView;
	private View iconTextSpace;
	private ImageView iconView;
	private ProgressBar progressBar;
	private CommonImageProgress imageProgress;

	private Context context;

	private Dialog dialog;
	private Toast toast;
	
	private OnIndicatorDialogDismissListener dismissListener;
	
	/**
	 * Chooses the branch in show(); a value outside the six constants shows nothing.
	 */
	private int mode = MODE_LOADING;
	/**
	 * Applies to both back-key cancel and outside-touch cancel in the dialog modes; toasts ignore
	 * it.
	 */
	private boolean cancelable = true;
	/**
	 * Only the toast branch reads this.
	 */
	private int duration = Toast.LENGTH_LONG;
	private int extraFlags = 0;
	/**
	 * Picks the toast icon: 1 is info, 2 done, 3 error; any other value leaves whatever image the
	 * icon view already has.
	 */
	private int iconType = 1;
	
	/**
	 * Modes 1 and 2 take the same path in show(), as do 3, 4 and 5.
	 */
	public static final int MODE_LOADING = 1;
	public static final int MODE_LOADING_NO_BUSY = 2;
	public static final int MODE_TOAST = 3;
	public static final int MODE_IMAGE = 4;
	public static final int MODE_CUSTOMIZE_ICON = 5;
    public static final int MODE_COMMON_LOADING = 6;

    /**
     * Called from the dialog's dismiss listener, so it fires for a user cancel as well as for
     * dismiss(); the toast branch does not call it.
     */
    public interface OnIndicatorDialogDismissListener{
		public void onDismiss2(IndicatorDialog dialog);
	}
	
	public IndicatorDialog(Context context){
		this.context = context;
		LayoutInflater factory = LayoutInflaterManager.getInstance().getLayoutInflater(context);
		// Inflated with no parent, so the container stays free for a dialog or toast to adopt.
		container = (LinearLayout)factory.inflate(R.layout.yp_common_loading, null);
		contentView = container.findViewById(R.id.content_view);
		titleView = container.findViewById(R.id.title);
		iconTextSpace = container.findViewById(R.id.icon_text_space);
		iconView = container.findViewById(R.id.icon);
		progressBar = container.findViewById(R.id.progress_bar);
        imageProgress=container.findViewById(R.id.image_progress);
    }
	
	public IndicatorDialog setMode(int mode){
		this.mode = mode;
		return this;
	}
	
	public IndicatorDialog setTitle(int id){
		return setTitle(context.getString(id));
	}
	
	
	public IndicatorDialog setTitle(String title){
		// Setting any text makes the title visible, whatever the layout declared.
		if(titleView.getVisibility()!=View.VISIBLE){
			titleView.setVisibility(View.VISIBLE);
		}
		titleView.setText(title);
		return this;
	}
	public void show(){
		// Dismisses any previous dialog or toast first, so one instance never has two windows
		// showing the same container view; a dialog closed by the user still holds the container,
		// so it is taken out of it.
		dismiss();
		if (container.getParent() instanceof ViewGroup) {
			((ViewGroup) container.getParent()).removeView(container);
		}
		switch(mode){
		case MODE_LOADING:
		case MODE_LOADING_NO_BUSY:
			progressBar.setVisibility(View.VISIBLE);
			dialog = new Dialog(context, R.style.NoFrameDimDialog);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(container);
            Window window = dialog.getWindow();
            if (null!=window){
            	WindowManager.LayoutParams params=window.getAttributes();
            	params.gravity=Gravity.CENTER;
            	window.setAttributes(params);
            }
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(dismissListener!=null){
						dismissListener.onDismiss2(IndicatorDialog.this);
					}
				}
			});
			
            // In the loading modes the title is fixed at 400 pixels wide and wraps in height; the
            // change stays on the view for any later show().
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.width = 400;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			titleView.setLayoutParams(layoutParams);
            dialog.show();
			break;
		case MODE_TOAST:
		case MODE_IMAGE:
		case MODE_CUSTOMIZE_ICON:
			titleView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			if(iconType==1){
				iconView.setImageResource(R.drawable.yp_common_info);
			}
			if(iconType==2){
				iconView.setImageResource(R.drawable.yp_common_done);
			}
			if(iconType==3){
				iconView.setImageResource(R.drawable.yp_common_error);
			}
			// A new toast is made on each show(), with the container as its custom view, centered
			// with no offset.
			toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(container);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
        case MODE_COMMON_LOADING:
            imageProgress.setVisibility(View.VISIBLE);
            dialog = new Dialog(context, R.style.NoFrameDimDialog);
            // The dimension resource sets both the content's minimum width and its exact height,
            // giving a box exactly that tall and at least that wide.
            int size = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.indicator_dialog_size);
            contentView.setMinimumWidth(size);
            contentView.getLayoutParams().height=size;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(container);
            Window window2 = dialog.getWindow();
            if (null!=window2){
                WindowManager.LayoutParams params2=window2.getAttributes();
                params2.gravity=Gravity.CENTER;
                window2.setAttributes(params2);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dismissListener!=null){
                        dismissListener.onDismiss2(IndicatorDialog.this);
                    }
                }
            });



            dialog.show();
			break;

		}
	}
	
	public void dismiss(){
		// The reference is dropped only when the dialog was showing. The window manager can throw
		// IllegalArgumentException if the dialog's window is already detached; it is logged, so
		// the reference is still cleared.
		if(dialog!=null && dialog.isShowing()){
			try{
				dialog.dismiss();
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
			dialog = null;
		}
		
		if(toast!=null){
			// Cancel removes a toast that is showing or still queued.
			toast.cancel();
			toast = null;
		}
	}
}
