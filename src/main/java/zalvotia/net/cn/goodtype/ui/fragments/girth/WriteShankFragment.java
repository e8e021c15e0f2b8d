/*
 * Last step of the girth entry: it takes the calf girth, builds a Bust record from all seven
 * values and saves it through AddGirthPresenter. The fragment acts as the presenter's view.
 * requestBefore shows a load dialog, and addGirthSuccess closes it and opens MyGirthFragment in
 * WRITE mode. onDestroyView detaches the presenter so that late callbacks do not reach a destroyed
 * view. The unit chosen in initSomething decides whether onClick converts the values to
 * centimetres.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddGirthPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddGirthContract;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

public class WriteShankFragment extends BaseTitleFragment implements AddGirthContract.View {

    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.confirm)
    Button mConfirm;
    /**
     * Indexes 0 to 5 hold shoulder, upper arm, bust, waist, hip and thigh; index 6 is used only as
     * the ruler's starting calf value.
     */
    private float[] values;
    private LoadDialog loadDialog;
    /**
     * Display unit string. onClick compares it with the inch resource, so initSomething must have
     * set it before any click.
     */
    private String unit;
    /**
     * A new presenter is created on each confirm, so onDestroyView detaches only the latest one.
     */
    private AddGirthContract.Presenter addGirthPresenter;

    public static WriteShankFragment newInstance(float[] values) {
        WriteShankFragment fragment = new WriteShankFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("a", values);
        fragment.setArguments(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_writh_girth;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        values = arguments.getFloatArray("a");
        // An existing dialog is reused, so returning to this view does not create a second one.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        if (GetPreferencesValue.getGirthUnit() == 1) {
            unit = getString(R.string.cm);
            mRulerView.setUnit(unit);
            mRulerView.setRange(20, 150);
        } else {
            unit = getString(R.string.inch);
            mRulerView.setUnit(unit);
            mRulerView.setRange(7, 60);
        }
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_xtw, mTipImg);
        mTip.setText(getString(R.string.measure_shank_tip));
        mConfirm.setText(R.string.write_complete);
        mRulerView.setSelected(values[6]);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_shank);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float f = mRulerView.getSelected();
        Log.i("TAG", "onClick: 小腿： " + f);
        Bust bust = new Bust();
        bust.setSubUserId(GetPreferencesValue.getCurrentId());
        // Values entered in inches are stored in centimetres by multiplying each by 2.54, so 30
        // inches becomes 76.2; values entered in centimetres are stored unchanged.
        if (unit.equals(getString(R.string.inch))) {
            bust.setShoudler(values[0] * 2.54f);
            bust.setUpperarmgirth(values[1] * 2.54f);
            bust.setBust(values[2] * 2.54f);
            bust.setWaistline(values[3] * 2.54f);
            bust.setHipline(values[4] * 2.54f);
            bust.setThighgirth(values[5] * 2.54f);
            // The calf girth comes straight from the ruler; values[6] is never updated.
            bust.setCalfgirth(f * 2.54f);
        } else {
            bust.setShoudler(values[0]);
            bust.setUpperarmgirth(values[1]);
            bust.setBust(values[2]);
            bust.setWaistline(values[3]);
            bust.setHipline(values[4]);
            bust.setThighgirth(values[5]);
            bust.setCalfgirth(f);
        }
        addGirthPresenter = new AddGirthPresenter(this);
        addGirthPresenter.addGirth(bust);
    }

    @Override
    public void requestBefore() {
        // Shown before the save request starts; addGirthSuccess dismisses it.
        loadDialog.show();
    }

    @Override
    public void requestFailure() {

    }

    @Override
    public void addGirthSuccess() {
        if (loadDialog != null)
            loadDialog.dismiss();
        replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.WRITE), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (addGirthPresenter != null) {
            addGirthPresenter.detachView();
        }
    }
}
