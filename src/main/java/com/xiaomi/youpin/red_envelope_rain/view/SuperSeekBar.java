/*
 * Labelled seek bar made of a title, a SeekBar and a text field that shows the progress after each
 * change. The constructor inflates the layout and sets its own size to full width by 100dp.
 * Callers then set the max, progress and title, and read the value back with getProgress.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.youpin.red_envelope_rain.R;

public class SuperSeekBar extends RelativeLayout {

  private SeekBar seekBar;
  private TextView tvTitle;
  private TextView tvValue;


  public SuperSeekBar(Context context) {
    this(context,null);
  }

  public SuperSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public SuperSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();

  }

  public void initView() {
    LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.yp_view_super_seek, this, true);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(),100));
    setLayoutParams(layoutParams);
    seekBar = findViewById(R.id.seek_bar);
    tvTitle = findViewById(R.id.title);
    tvValue = findViewById(R.id.value);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the field rather than the callback argument; both refer to the same bar. The text
        // follows every change, whether from touch or from setSeekBarProgress.
        tvValue.setText(String.valueOf(SuperSeekBar.this.seekBar.getProgress()));

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Set the maximum before the progress, because SeekBar clamps progress to the current max, which
   * is 100 by default.
   */
  public void setMax(int max) {
    seekBar.setMax(max);
  }
  public void setSeekBarProgress(int progress) {
    seekBar.setProgress(progress);
  }
  public void setTitle(String title) {
      tvTitle.setText(title);
  }

  public int getProgress() {
    return seekBar.getProgress();
  }
}
