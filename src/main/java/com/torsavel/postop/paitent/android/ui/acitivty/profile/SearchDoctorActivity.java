/*
 * Searches doctors by keyword and shows the results in a paged list, with an empty-message view
 * and a cover view. A search from the keyboard's search key or from the right title button stores
 * searchKey and requests page 0. Its reply (what 11) replaces the list through setUI. Each
 * load-more request (what 102) asks for pageNumber + 1, and its reply is appended to the same list
 * through setAdapter. searchSeq and loadMoreSeq tag requests so that a page arriving after the
 * keyword changed is not shown. Text changes switch the right button between searching and closing
 * the screen, and a layout listener tracks whether the soft keyboard is open.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorRelativeDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorRelativeDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.DoctorListAdapter;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorActivity extends BaseListFragmentActivity {
    public static final int HANDLER_SEARCH_MESSAGE = 12;
    /**
     * Request code for a first-page search; load-more requests use the literal 102 instead, and
     * handleHttpResult dispatches on these two values.
     */
    private static final int HANDLER_SEARCH_RESULT = 11;
    DoctorListAdapter adapter;
    Message msg = Message.obtain();
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.iv_cancel)
    ImageView iv_cancel;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.ll_root_view)
    View ll_root_view;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    @ViewInject(R.id.ll_cover)
    View ll_cover;
    /**
     * Rows handed to the adapter; after setUI this is the same list object as
     * resultDomain.data.content, so rows that load-more appends there are part of this list too.
     */
    List<DoctorRelativeDomain> doctor_list = new ArrayList<>();
    /**
     * Zero-based index of the last page loaded; doSearch resets it to 0, and each successful
     * load-more reply raises it by one.
     */
    private int pageNumber = 0;
    HttpResultDoctorRelativeDomain resultDomain;
    boolean isRequestRelation = false;
    private String searchKey = "";
    /**
     * Set by onResume so that the next showEmptyMessage shows the cover instead of the empty
     * message; showEmptyMessage clears it again.
     */
    private boolean reset = false;
    /**
     * Kept current by the global layout listener; when true, the clear button does not reopen the
     * keyboard.
     */
    boolean keybord_visible = false;
    /**
     * Incremented by each doSearch; loadMoreSeq copies it when a load-more starts, so a mismatch
     * in the reply means a newer search began in between.
     */
    private int searchSeq = 0;
    private int loadMoreSeq = 0;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_profile_search_doctor);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Pull-down refresh is closed, and loadNewData is empty for this screen.
        closePullDownRefresh();
        initTitle();
        // The field starts empty, so the right button starts as the close button; updateUI
        // switches it once text appears.
        setRightBtnClickListener(false);
    }

    private void initTitle() {
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to its starting state: paging state is reset, the shown rows
                // are emptied, and the cover replaces both the results and the empty message.
                resetLoadState();
                doctor_list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                et_search.setText("");
                hideEmptyMessage();
                ll_cover.setVisibility(View.VISIBLE);
                // The keyboard is reopened after 500 ms only when the layout listener reports it
                // closed.
                if (!keybord_visible) {
                    baseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewTool.onShowSoftInput(et_search);
                        }
                    }, 500);
                }
            }
        });
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled, and only while the input method is active;
                // other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (!et_search.getText().toString().trim().isEmpty()) {
                            searchKey = et_search.getText().toString().trim();
                            ll_empty.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //隐藏键盘
                            doSearch(searchKey);
                        } else {
                            // A blank query keeps the keyboard up instead of searching.
                            imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                        }
                        handled = true;
                    }
                }
                return handled;
            }
        });
        ll_root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown when the root view is more than 100 pixels taller
                // than this layout, e.g. 1920 - 1100 = 820 > 100; a difference of 100 or less
                // marks it hidden.
                int heightDiff = ll_root_view.getRootView().getHeight() - ll_root_view.getHeight();
                if (heightDiff > 100) {
                    if (!keybord_visible) {
                        keybord_visible = true;
                    }
                } else {
                    keybord_visible = false;
                }
            }
        });
        et_search.addTextChangedListener(new SearchDoctorActivity.EditChangedListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag set elsewhere asks for the old results to be dropped. Nulling the list and
        // setting reset makes setAdapter put in a fresh empty list and show the cover rather than
        // the empty message. The flag is then cleared so this runs once per request.
        if (CommUtil.IS_CLEAR_SEARCH_DOCTOR) {
            if (doctor_list != null) {
                doctor_list = null;
                reset = true;
                CommUtil.IS_CLEAR_SEARCH_DOCTOR = false;
                setAdapter(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (et_search != null) {
            et_search.setText("");
        }
    }

    protected void doSearch(String search_txt) {
        // A new search always restarts at page 0, and bumping searchSeq marks any load-more still
        // in flight as stale.
        pageNumber = 0;
        searchSeq++;
        setLoadProgerss(true);
        HttpServiceTeam.doctorSearch(pageNumber + "", Constants.PAGESIZE + "", search_txt, this, HANDLER_SEARCH_RESULT);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {
        // Called only for a successful first-page reply; the reply's own list becomes the shown
        // list, with null treated as empty and an empty list showing the empty message.
        doctor_list = resultDomain.data.content;
        if (doctor_list == null) {
            doctor_list = new ArrayList<>();
        }
        if (doctor_list.size() == 0) {
            showEmptyMessage();
        } else {
            hideEmptyMessage();
        }
        if (adapter == null) {
            adapter = new DoctorListAdapter(ct, doctor_list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(doctor_list);
            adapter.notifyDataSetInvalidated();
        }
        actualListView.setDivider(null);
    }

    @Override
    public void setAdapter(boolean hasmore) {
        // Used after a load-more page is appended and by onResume; a null list from onResume is
        // replaced with a new empty one before the adapter gets it.
        super.setAdapter(hasmore);
        if (doctor_list == null) {
            doctor_list = new ArrayList<>();
        }
        if (doctor_list.size() == 0) {
            showEmptyMessage();
        } else {
            hideEmptyMessage();
        }
        if (adapter == null) {
            adapter = new DoctorListAdapter(ct, doctor_list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(doctor_list);
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyMessage() {
        // After an onResume reset the cover is shown instead of the empty message, once only.
        if (reset) {
            ll_cover.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            reset = false;
        } else {
            ll_cover.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyMessage() {
        ll_cover.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
    }

    private void updateUI(CharSequence s) {
        if (s.length() > 0) {
            iv_cancel.setVisibility(View.VISIBLE);
            setRightBtnClickListener(true);
        } else {
            iv_cancel.setVisibility(View.GONE);
            setRightBtnClickListener(false);
        }
    }

    /**
     * When isSearch is true, the right button searches the trimmed text and does nothing for blank
     * text; otherwise it clears focus and closes the screen.
     */
    private void setRightBtnClickListener(boolean isSearch) {
        if (isSearch) {
            tv_right.setText("搜索");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!et_search.getText().toString().trim().isEmpty()) {
                        searchKey = et_search.getText().toString().trim();
                        ll_empty.setVisibility(View.GONE);
                        doSearch(searchKey);
                    }
                }
            });
        } else {
            tv_right.setText("取消");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_search.clearFocus();
                    finish();
                }
            });
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // errCode 0 means the request itself went through; apiStatus in the reply then tells
        // whether the search succeeded.
        if (errCode == 0) {
            switch (what) {
                case HANDLER_SEARCH_RESULT:
                    resultDomain = (HttpResultDoctorRelativeDomain) data;
                    isRequestRelation = false;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        ViewTool.onHideInputSoftKeyboard(this);
                        setUI();
                    } else {
                        setLoadProgerss(false);
                        //数据显示错误
                    }
                    // The reply's info message is shown whether or not the search succeeded.
                    showTost(resultDomain.info);
                    break;
                case 102:
                    if (loadMoreSeq != searchSeq) {
                        // This page belongs to an earlier keyword, so it is not shown; only the
                        // load-more ends, so the new keyword can load its next page.
                        onPullDownUpRefreshComplete();
                        break;
                    }
                    HttpResultDoctorRelativeDomain tempResultDomain = (HttpResultDoctorRelativeDomain) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        // pageNumber only advances on a good reply, so a failed load-more asks for
                        // the same page next time.
                        pageNumber++;
                        if (tempResultDomain.data.content != null && tempResultDomain.data.content.size() != 0) {
                            resultDomain.data.content.addAll(tempResultDomain.data.content);
                            setAdapter(true);
                            // data.number is the zero-based page just returned, so with totalPages
                            // 3 the reply for number 2 gives 2 + 1 >= 3 and paging stops; an empty
                            // page also stops it.
                            if ((tempResultDomain.data.number + 1) >= tempResultDomain.data.totalPages) {
                                hasMoreData(false);
                            }
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        showTostError(tempResultDomain.info);
                        loadMoreError(true);
                    }
                    break;

            }
        } else {
            // On a failed request the matching load-more or first-page progress state is ended
            // before the error is passed to checkCentreError.
            if (102 == what)
                loadMoreError(true);
            else if (HANDLER_SEARCH_RESULT == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs for every reply, including stale and failed ones, so the progress views are
        // dismissed in all cases.
        setProgerssDismiss();
        DismissDialog();
    }

    @Override
    protected void loadMoreData() {
        // Tags this request with the current search, so handleHttpResult can spot a reply that
        // arrives after a newer doSearch.
        loadMoreSeq = searchSeq;
        HttpServiceTeam.doctorSearch((pageNumber + 1) + "", Constants.PAGESIZE + "", searchKey, SearchDoctorActivity.this, 102);
    }



    @Override
    protected void loadNewData() {
    }
    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear button only while the field has text, then updateUI also swaps the
            // right button's role.
            if (!TextUtils.isEmpty(s.toString())) {
                iv_cancel.setVisibility(View.VISIBLE);
            } else {
                iv_cancel.setVisibility(View.GONE);
            }
            updateUI(s);
        }
    }
}
