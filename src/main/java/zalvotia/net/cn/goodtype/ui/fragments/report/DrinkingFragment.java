/*
 * Shows the daily amount of water to drink for the weight in its arguments, and lets the user page
 * through the time slots of the day. initSomething computes the daily amount and the per-slot
 * amounts with CalcDrinking. It then builds a pager with one cached image per slot and opens the
 * slot that matches the current time. For whichever slot is selected, setText and setTime redraw
 * the amount text, dial, tip and three time labels. The slot index is shared by the pager,
 * drinkingTimes, tipArray and timeArray, and each text update reuses sBuilder.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcDrinking;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.view.DialView;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

public class DrinkingFragment extends BaseTitleFragment {
    @BindView(R.id.tip)
    TextView mDrinkingCount;
    @BindView(R.id.time_drinking)
    TextView mTimeDrinking;
    @BindView(R.id.dialView)
    DialView mDialView;
    @BindView(R.id.drinking_tip)
    TextView mDrinkingTip;
    @BindView(R.id.time0)
    TextView time0;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Daily amount in ml from CalcDrinking.getDrinkingCount.
     */
    private int drinkingCount;
    /**
     * One ImageView per pager position, created on first use and kept after destroyItem so that
     * paging back reuses it.
     */
    private SparseArray<ImageView> imageViews;
    private int gray;//文字颜色
    private int size;//喝水量数字的字体大小

    private StringBuilder sBuilder;

    /**
     * tipArray and drinkingTimes are read with the pager index, so each needs at least as many
     * entries as timeArray.
     */
    private String[] tipArray;
    private String[] timeArray;
    private int[] drinkingTimes;//各时段喝水量

    public static DrinkingFragment newInstance(float weight) {
        DrinkingFragment drinkingFragment = new DrinkingFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("weight", weight);
        drinkingFragment.setArguments(bundle);
        return drinkingFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_drinking;
    }

    @Override
    protected void initSomething() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        gray = Color.parseColor("#7f7f7f");
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.big_number_size);

        drinkingCount
                = CalcDrinking.getDrinkingCount(bundle.getFloat("weight"));
        tipArray = getResources().getStringArray(R.array.drinkingTimeTip);
        timeArray = getResources().getStringArray(R.array.drinkingTime);
        drinkingTimes = CalcDrinking.getDrinkingTimes(drinkingCount);
        sBuilder = new StringBuilder();
        //设置需要喝水
        sBuilder.append(getString(R.string.drinking_count));
        // start marks where the label ends, so the gray span covers only the label. With a
        // five-character label the span is 0 to 5, and the number and "ml" after it keep the
        // default color.
        int start = sBuilder.length();
        mDrinkingCount.setText(SpannableUtil.getInstance()
                .setColorSpan(0, start, gray)
                .builder(sBuilder.append(drinkingCount).append("ml").toString()));
        imageViews = new SparseArray<>(timeArray.length);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return timeArray.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = imageViews.get(position);
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    ImageLoaderUtil.loadImageNoneDiskCache(getContext()
                            , R.drawable.bulletin_water_time, imageView);
                    imageViews.put(position, imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only removes the view from the container; the cached instance stays in
                // imageViews.
                container.removeView(imageViews.get(position));
            }
        });
        String time = GetDateUtil.getCurrentTime();
        int index = CalcDrinking.getTimeIndex(time);
        // The listener is added only after this, so setText and setTime are called directly to
        // fill the first slot.
        viewPager.setCurrentItem(index);
        setText(index);
        setTime(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("TAG", "onPageSelected: ");
                setText(position);
                setTime(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected String setTitleText() {
        return getString(R.string.drinking);
    }

    private void setText(int index) {
        // Here position is the amount in ml for the slot, not a page index.
        int position = drinkingTimes[index];
        // The builder is shared, so it is emptied before each new string.
        sBuilder.delete(0, sBuilder.length()).append(getString(R.string.drinking_count));
        int start = sBuilder.length();
        mDrinkingCount.setText(SpannableUtil.getInstance()
                .setColorSpan(0, start, gray)
                .builder(sBuilder.append(drinkingCount).append("ml").toString()));
        mDialView.setPointing(position, drinkingCount);
        // Traced for an amount of 250: the text is "250ml" and end is 5. The size span and the
        // number typeface cover indexes 0 to 3, the digits only, since end - 2 drops "ml". The
        // gray span runs from 5 to the end of the appended label.
        sBuilder.delete(0, sBuilder.length()).append(position).append("ml");
        int end = sBuilder.length();
        String pos = String.valueOf(position);
        mTimeDrinking.setText(SpannableUtil.getInstance()
                .setColorSpan(end, sBuilder.append(getString(R.string.time_drinking)).length(), gray)
                .setSizeSpan(0, end - 2, size)
                .setTypeFaceSpan(0, pos.length(), pos, NumberTypeFace.getTypeFace())
                .builder(sBuilder.toString()));
        mDrinkingTip.setText(tipArray[index]);
    }

    /**
     * Sets time0 to the selected slot's range, time1 to the previous slot's range and time2 to the
     * next slot's range. It uses "00:00" where no neighbour exists and as the end of the last
     * slot.
     */
    private void setTime(int position) {
        if (position == 0) {
            // The post-increments read indexes 0 and then 1, and position is not used afterwards,
            // so this gives timeArray[0]-timeArray[1].
            time0.setText(timeArray[position++]+"-" +timeArray[position++]);
            time1.setText("00:00");
            time2.setText(timeArray[1]+"-"+timeArray[2]);
        }
        else if (position == timeArray.length - 1) {
            time0.setText(timeArray[position]+"-00:00");
            time1.setText(timeArray[position - 1]+"-"+timeArray[position]);
            time2.setText("00:00");
        } else if (position == timeArray.length - 2) {
            time0.setText(timeArray[position]+"-"+timeArray[position+1]);
            time1.setText(timeArray[position - 1]+"-"+timeArray[position]);
            time2.setText(timeArray[position+1]+"-00:00");
        } else {
            time0.setText(timeArray[position]+"-"+timeArray[position+1]);
            time1.setText(timeArray[position - 1]+"-"+timeArray[position]);
            time2.setText(timeArray[position+1]+"-"+timeArray[position + 2]);
        }
    }
}
