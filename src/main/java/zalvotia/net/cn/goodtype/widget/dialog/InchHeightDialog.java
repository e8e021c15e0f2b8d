/*
 * Shows a bottom dialog with two vertical snapping wheels: one lists every whole number in the
 * integer range and the other every whole number in the decimal range, each with its own unit
 * label. Confirm reports the two chosen values to the listener. Callers set the ranges, units and
 * initial values before the view exists. setInterRange and setDecimalRange build the lists that
 * onCreateView hands to IAdapter. The selected positions are indexes into those lists: the scroll
 * listeners update them, onResume scrolls back to them, and they are saved and restored through
 * the instance-state Bundle together with the ranges and units.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.ISelectTarWeiWindowListener;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class InchHeightDialog extends BaseBottomDialog implements View.OnClickListener {

    private RecyclerView integerRecyclerView;
    private RecyclerView decimalRecyclerView;
    private ISelectTarWeiWindowListener inchHeightListener;
    private IAdapter decimalAdapter;
    private IAdapter integerAdapter;
    /**
     * Holds the [start, end] pair last passed to setInterRange, so it can be saved and the list
     * rebuilt after recreation.
     */
    private int[] integerRange;
    private int[] decimalRange;
    /**
     * An index into decimals, not the value itself; for a range of 3..9, selecting 5 stores
     * position 2.
     */
    private int decimalSelectedPosition;
    private int integerSelectedPosition;
    private ArrayList<Integer> decimals;
    private ArrayList<Integer> integers;
    private String integerUnitString;
    private String decimalUnitString;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation; the ranges are rebuilt through the setters so the lists exist again
        // before onCreateView creates the adapters.
        if (savedInstanceState != null) {
            integerRange = savedInstanceState.getIntArray("integer");
            if (integerRange != null)
                setInterRange(integerRange[0], integerRange[1]);
            decimalRange = savedInstanceState.getIntArray("decimal");
            if (decimalRange != null)
                setDecimalRange(decimalRange[0], decimalRange[1]);
            integerUnitString = savedInstanceState.getString("integer_unit");
            decimalUnitString = savedInstanceState.getString("decimal_unit");
            // A missing key reads as 0, which selects the first item of the range.
            integerSelectedPosition = savedInstanceState.getInt("integer_i");
            decimalSelectedPosition = savedInstanceState.getInt("decimal_i");

        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ranges and units are saved only when set, so onCreate's null checks skip rebuilding
        // whatever was never configured.
        if (integerRange != null)
            outState.putIntArray("integer", integerRange);
        if (decimalRange != null)
            outState.putIntArray("decimal", decimalRange);
        if (!TextUtils.isEmpty(integerUnitString))
            outState.putString("integer_unit", integerUnitString);
        if (!TextUtils.isEmpty(decimalUnitString))
            outState.putString("decimal_unit", decimalUnitString);
        outState.putInt("integer_i", integerSelectedPosition);
        outState.putInt("decimal_i", decimalSelectedPosition);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        Log.e("TAG", "onCreateView: InchHeightDialog");
        View view = inflater.inflate(R.layout.inch_height_dialog_layout, container, false);
        TextView inchUnit = view.findViewById(R.id.inter_unit);
        TextView decimalUnit = view.findViewById(R.id.decimal_unit);
        inchUnit.setText(integerUnitString);
        decimalUnit.setText(decimalUnitString);
        Button cancel = view.findViewById(R.id.cancel);
        Button confirm = view.findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        integerRecyclerView = view.findViewById(R.id.choose_integer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());//线性管理器
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//设置为垂直
        integerRecyclerView.setLayoutManager(linearLayoutManager);//设置管理器
        integerRecyclerView.setHasFixedSize(true);
        // When a fling or drag settles, the first visible row becomes the selection and the
        // adapter is told to redraw it enlarged; the stored position therefore always tracks the
        // top row.
        integerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    integerSelectedPosition = layoutManager.findFirstVisibleItemPosition();
                    integerAdapter.setSelectPosition(integerSelectedPosition);
                }
            }
        });
        // The snap helper stops scrolling with a row aligned instead of partway between two rows,
        // so findFirstVisibleItemPosition lands on a whole item.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(integerRecyclerView);
        decimalRecyclerView = view.findViewById(R.id.choose_decimal);
        LinearLayoutManager decimalLayoutManager = new LinearLayoutManager(getContext());//线性管理器
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//设置为垂直
        decimalRecyclerView.setLayoutManager(decimalLayoutManager);//设置管理器
        decimalRecyclerView.setHasFixedSize(true);
        decimalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    decimalSelectedPosition = layoutManager.findFirstVisibleItemPosition();
                    decimalAdapter.setSelectPosition(decimalSelectedPosition);
                }
            }
        });
        LinearSnapHelper linearSnapHelper1 = new LinearSnapHelper();
        linearSnapHelper1.attachToRecyclerView(decimalRecyclerView);
        // An adapter is created only if its range was set before the view was built; a range set
        // later does not reach the wheel, and onResume checks each adapter for null.
        if (integers != null) {
            integerAdapter = new IAdapter(integers);
            integerRecyclerView.setAdapter(integerAdapter);
        }
        if (decimals != null) {
            decimalAdapter = new IAdapter(decimals);
            decimalRecyclerView.setAdapter(decimalAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LinearLayoutManager) integerRecyclerView.getLayoutManager()).scrollToPositionWithOffset(integerSelectedPosition, 0);
        ((LinearLayoutManager) decimalRecyclerView.getLayoutManager()).scrollToPositionWithOffset(decimalSelectedPosition, 0);
        // The scroll above fires no idle scroll state, so the enlarged row must be set here by
        // hand.
        if (integerAdapter != null) integerAdapter.setSelectPosition(integerSelectedPosition);
        if (decimalAdapter != null) decimalAdapter.setSelectPosition(decimalSelectedPosition);
    }

    public void setInchHeightListener(ISelectTarWeiWindowListener inchHeightListener) {
        this.inchHeightListener = inchHeightListener;
    }

    /**
     * Builds an inclusive list; (4, 7) gives [4, 5, 6, 7], and a start greater than end gives an
     * empty list.
     */
    public void setInterRange(int start, int end) {
        integerRange = new int[2];
        integerRange[0] = start;
        integerRange[1] = end;
        integers = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            integers.add(i);
        }
    }

    public void setDecimalRange(int start, int end) {
        decimalRange = new int[2];
        decimalRange[0] = start;
        decimalRange[1] = end;
        decimals = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            decimals.add(i);
        }
    }

    public void setUnit(String integerUnit, String decimalUnit) {
        this.integerUnitString = integerUnit;
        this.decimalUnitString = decimalUnit;
    }

    /**
     * Converts a value to an index by subtracting the first element: for a range of 4..7, the
     * value 6 gives position 2. Out-of-range values, or a call made before a range exists, leave
     * the previous position unchanged.
     */
    public void selectIntegerValue(int i) {
        if (integers == null || integers.isEmpty()) {
            return;
        }
        int min = integers.get(0);
        int max = integers.get(integers.size() - 1);
        if (i >= min && i <= max) {
            integerSelectedPosition = i - min;
        }
    }

    public void selectDecimalValue(int i) {
        if (decimals == null || decimals.isEmpty()) {
            return;
        }
        int min = decimals.get(0);
        int max = decimals.get(decimals.size() - 1);
        if (i >= min && i <= max) {
            decimalSelectedPosition = i - min;
        }
    }

    public int getIntegerValue() {
        // Reads the wheel's current scroll position instead of the stored index, so this needs the
        // view to have been created.
        int selectedPosition = ((LinearLayoutManager) integerRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return integers.get(selectedPosition);
    }

    public int getDecimalValue() {
        int selectedPosition = ((LinearLayoutManager) decimalRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return decimals.get(selectedPosition);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for either button before the listener is checked; with no listener,
        // both buttons only dismiss.
        dismiss();
        if (inchHeightListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm:
                // Turns the stored indexes back into values through the lists, so the listener
                // receives the numbers shown and not their positions.
                inchHeightListener.onConfirm(integers.get(integerSelectedPosition), decimals.get(decimalSelectedPosition));
                break;
            case R.id.cancel:
                break;
        }
    }


    /**
     * 内部适配器
     */
    static class IAdapter extends RecyclerView.Adapter<IAdapter.IHolder> {

        /**
         * The list of values shown, one per row, in the order built by the range setters.
         */
        private ArrayList<Integer> datas;
        /**
         * Starts at 0, so the first row is drawn enlarged until a position is set.
         */
        private int selectPosition;

        IAdapter(ArrayList<Integer> datas) {
            this.datas = datas;
        }

        public void setSelectPosition(int position) {
            // A repeated position is ignored. Otherwise both the old row and the new row are
            // rebound, so only one row is ever enlarged.
            if (selectPosition == position) {
                return;
            }
            int lastSelectPosition = selectPosition;
            selectPosition = position;
            notifyItemChanged(lastSelectPosition, false);
            notifyItemChanged(position, false);
        }

        @Override
        public IHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            // Each row is half the display width and 48dp tall.
            view.setWidth(DimensionUtil.getDisplayWidth() / 2);
            view.setHeight(DimensionUtil.dp2px(48));
            return new IAdapter.IHolder(view);
        }

        @Override
        public void onBindViewHolder( IHolder holder, int position) {
            // setTextSize(float) is in sp, so the selected row shows at 25sp and all other rows at
            // 18sp.
            if (selectPosition == position) {
                holder.itemView.setTextSize(25);
            } else {
                holder.itemView.setTextSize(18);
            }
            holder.itemView.setText(String.valueOf(datas.get(position)));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class IHolder extends RecyclerView.ViewHolder {
            private TextView itemView;

            public IHolder( View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder only ever creates TextView rows.
                this.itemView = (TextView) itemView;
            }
        }
    }
}
