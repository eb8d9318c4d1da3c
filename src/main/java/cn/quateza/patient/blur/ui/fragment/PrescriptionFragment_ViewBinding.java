/*
 * Connects each view field of PrescriptionFragment to its view in the inflated layout and releases
 * those references on unbind. The constructor looks up each id in the source view and casts it to
 * the field's type. A missing view or a wrong type makes the lookup fail, and the error names the
 * field. unbind first drops the stored target and then nulls every field, so the fragment no
 * longer holds views after its layout is gone.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;

public class PrescriptionFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards, which is how a second unbind is detected.
     */
    private PrescriptionFragment target;

    @UiThread
    public PrescriptionFragment_ViewBinding(PrescriptionFragment target, View source) {
        this.target = target;

        // Every field here is required; the description string only names the field in the error
        // raised when the lookup fails.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvOld = Utils.findRequiredViewAsType(source, R.id.tv_old, "field 'tvOld'", TextView.class);
        target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
        target.tvDiagnose = Utils.findRequiredViewAsType(source, R.id.tv_diagnose, "field 'tvDiagnose'", TextView.class);
        target.docRecyclerView = Utils.findRequiredViewAsType(source, R.id.docRecyclerView, "field 'docRecyclerView'", RecyclerView.class);
        target.tvSportDetails = Utils.findRequiredViewAsType(source, R.id.tv_sport_details, "field 'tvSportDetails'", TextView.class);
        target.oxygenRecyclerView = Utils.findRequiredViewAsType(source, R.id.oxygenRecyclerView, "field 'oxygenRecyclerView'", RecyclerView.class);
        target.tvPractice = Utils.findRequiredViewAsType(source, R.id.tv_practice, "field 'tvPractice'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.practiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.practiceRecyclerView, "field 'practiceRecyclerView'", RecyclerView.class);
        target.tvMedicalFa = Utils.findRequiredViewAsType(source, R.id.tv_medical_fa, "field 'tvMedicalFa'", TextView.class);
        target.tvMedicalDetails = Utils.findRequiredViewAsType(source, R.id.tv_medical_details, "field 'tvMedicalDetails'", TextView.class);
        target.medicalRecyclerView = Utils.findRequiredViewAsType(source, R.id.medicalRecyclerView, "field 'medicalRecyclerView'", RecyclerView.class);
        target.mslDoc = Utils.findRequiredViewAsType(source, R.id.msl_doc, "field 'mslDoc'", MultiStatusLayout.class);
        target.mslSport = Utils.findRequiredViewAsType(source, R.id.msl_sport, "field 'mslSport'", MultiStatusLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeToLoadLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrescriptionFragment target = this.target;
        // A second call to unbind throws here instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is cleared, so the fragment instance keeps no references to the
        // destroyed views.
        target.ivHead = null;
        target.tvEdit = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvOld = null;
        target.tvWeight = null;
        target.tvDiagnose = null;
        target.docRecyclerView = null;
        target.tvSportDetails = null;
        target.oxygenRecyclerView = null;
        target.tvPractice = null;
        target.tv3 = null;
        target.practiceRecyclerView = null;
        target.tvMedicalFa = null;
        target.tvMedicalDetails = null;
        target.medicalRecyclerView = null;
        target.mslDoc = null;
        target.mslSport = null;
        target.swipeLayout = null;
    }
}
