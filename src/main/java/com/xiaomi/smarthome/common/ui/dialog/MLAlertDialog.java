/*
 * Alert dialog whose content and buttons are built by an MLAlertController, given bottom gravity
 * by default. The Builder collects settings into AlertParams, and create() applies them to the
 * controller and copies the cancel, key and dismiss settings onto a new dialog; the controller
 * then installs its views in onCreate(). show() stretches the window to full width with the stored
 * y offset and raises the keyboard for EditText content. dismiss() hides the keyboard and brackets
 * the close with the dismiss callbacks.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.XmPluginCommonApi;


public class MLAlertDialog extends Dialog implements DialogInterface {

    /**
     * Each create() call builds a new dialog from the same params object, so settings made after
     * one create() carry into the next.
     */
    public static class Builder {
        private Context context;
        private final MLAlertController.AlertParams params;

        public Builder(Context context) {
            this.context = context;
            params = new MLAlertController.AlertParams(context);
        }

        public MLAlertDialog.Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public MLAlertDialog.Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public MLAlertDialog.Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public MLAlertDialog.Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public MLAlertDialog create() {
            // The dialog is built from the context held by the params, not from the builder's own
            // field.
            final MLAlertDialog dialog = new MLAlertDialog(params.context);
            dialog.items = params.items;
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Only cancelable dialogs are set to cancel on an outside touch.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Set even when null, unlike the key listener below.
            dialog.setOnCancelListener(params.onCancelListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            dialog.setDismissCallBack(params.dismissCallBack);
            // Any failure while setting window animations is swallowed, so create() still returns
            // the dialog.
            try{
            	XmPluginCommonApi.instance().setWindowAnimations(dialog);
            }catch (Throwable e){

            }

            return dialog;
        }
    }
	
	 public CharSequence[] items;
     private MLAlertController controller;
	 private Context context;
	 
	 /**
	  * Written to the window's y position on every show().
	  */
	 private int yOffset = 0;
	 
	protected MLAlertDialog(Context context) {
        this(context, R.style.V5_AlertDialog);
    }

    protected MLAlertDialog(Context context, int theme) {
        this(context, theme, Gravity.BOTTOM, 0);
    }

	protected MLAlertDialog(Context context, int theme,int gravity,int yOffset) {
        super(context, theme);
        // getWindow() is ready once the superclass constructor returns, so the controller receives
        // the live window.
        controller = new MLAlertController(context, this, getWindow(), gravity);
        this.context = context;
        this.yOffset = yOffset;
	}
	
	private void showSoftInput(){
		if(controller.getView()!=null){
			// Only an EditText content view gets the keyboard; other views are left alone.
			if (controller.getView() instanceof EditText) {
				// The keyboard is requested 200 ms later on the UI thread, giving the window time
				// to gain focus.
				controller.getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
						// dismiss() does through hideSoftInput().
						manager.showSoftInput(controller.getView(), InputMethodManager.SHOW_FORCED);
					}
				}, 200);
			}
		}
	}
	
	private void hideSoftInput() {
		if (controller.getView() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(controller.getView()
				.getWindowToken(), 0);
	}
	
	@Override
	public void dismiss() {
		// onPreDismiss runs while the window and keyboard are still up; onPostDismiss runs after
		// super.dismiss().
		if (dismissCallBack != null) {
			dismissCallBack.onPreDismiss();
		}
		hideSoftInput();
		super.dismiss();
		if (dismissCallBack != null) {
			dismissCallBack.onPostDismiss();
		}
	}


	public interface DismissCallBack{
		public void onPreDismiss();
		public void onPostDismiss();
	}
	
	private DismissCallBack dismissCallBack;
	
	public void setDismissCallBack(DismissCallBack dismissCallBack) {
		this.dismissCallBack = dismissCallBack;
	}
	/**
	 * Sets the title to display in the dialog.
	 *
	 * @param title The new title to display in the dialog.
	 */
	@Override
	public void setTitle(CharSequence title) {
	    super.setTitle(title);
	    controller.setTitle(title);
	}
	 
	@Override
	public void show() {
		super.show();
		// The attributes are changed after super.show(), so on each show they apply to the window
		// that is now showing.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = yOffset;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		 
		showSoftInput();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content views are built here, when the dialog is first created, from the params
        // applied in create().
        controller.installContent();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first; only keys it does not consume reach the default
        // Dialog handling.
        if (controller.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }
}
