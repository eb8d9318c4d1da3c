/*
 * Shows the home page as one HealthHomeFragment per health plan, with one child at a time swapped
 * into R.id.fl_viewpager. loadInitData requests portalList with request code 100, and
 * handleHttpResult stores the reply in resultDomain and, when apiStatus is 0 and data is present,
 * calls setUI. setUI rebuilds fragmentList from data.content and shows the child at
 * currentHealthPlan, the index that changePageIncrease and changePageDecrease cycle with
 * wraparound. refresh acts on the needRefreshUser and needRefreshHttp flags, which other code sets
 * on this public fragment.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServicePortal;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.home.HealthDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultHomePageDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，每个健康计划对应一个 HealthHomeFragment
 */
public class HomeFragment extends BaseFragment {

	List<BaseFragment> fragmentList;
	public boolean needRefreshUser = false;

	public boolean needRefreshHttp = false;
	
	public boolean STAY_SHUKAN_PAGE = false;
	
	HttpResultHomePageDomain resultDomain;
	
	private  List<HealthDomain> healthList;
	
	/**
	 * Index into fragmentList of the shown child; it survives reloads and is reset to 0 in setUI
	 * when the new list is shorter.
	 */
	private int currentHealthPlan =0 ;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_home, null);
	}

	@Override
	protected void initUI() {
		loadInitData();
	}
	
	/**
	 * Selects the last plan whose caseInfo.teamId is 999; if none matches, or the list is empty,
	 * currentHealthPlan is left unchanged.
	 */
	public void stayShukangPage() {
		if (healthList == null) {
			healthList = new ArrayList<>();
		}
		for (int i = 0; i < healthList.size(); i++) {
			if (healthList.get(i).caseInfo!=null&&healthList.get(i).caseInfo.teamId ==999) {
				currentHealthPlan  = i;
			}
		}
	}

	@Override
	public void loadInitData() {
		setLoadProgerss(true);
		// The 100 passed here returns as what in handleHttpResult, which handles only that code.
		HttpServicePortal.portalList(this, 100);
	}

	public void loadNewData() {
      setLoadProgerss(true);
      HttpServicePortal.portalList(this, 100);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Expects fragmentList from an earlier setUI; it reattaches the current child and then
		// tells every HealthHomeFragment to update its user before clearing the flag.
		if (needRefreshUser) {
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_viewpager,
							fragmentList.get(currentHealthPlan)).commit();
			for (BaseFragment fragment : fragmentList) {
				if (fragment instanceof HealthHomeFragment) {
					((HealthHomeFragment) fragment).updateUser();
				}
			}
			needRefreshUser = false;
		}
		// Only starts the request; the page is rebuilt later, when handleHttpResult receives code
		// 100.
		if (needRefreshHttp) {
			loadInitData();
			needRefreshHttp = false;
		}
	}

	@Override
	protected void setUI() {
        // Relies on handleHttpResult having stored a resultDomain with non-null data before
        // calling this.
        healthList = resultDomain.data.content;
        initFragment(healthList);
        
        // Example: index 2 with a reload that returns 2 plans becomes 0; setFragments always
        // leaves at least one child, so index 0 is valid.
        if (currentHealthPlan>=fragmentList.size()) {
			currentHealthPlan = 0 ;
		}
       
        // Runs after the clamp, and any index it picks comes from healthList, which matches
        // fragmentList one to one when the list is not empty.
        if (STAY_SHUKAN_PAGE) {
			stayShukangPage();
		}
        FragmentManager fm = getFragmentManager();
        // With no manager, for instance when the fragment is not attached, the swap is skipped and
        // only logged; commitAllowingStateLoss lets the commit proceed after state has been saved.
        if (fm == null) {
			LogHelper.e("error11", "马丹又绷了!!!!!!!!!!!!!");
		}else {
			fm.beginTransaction()
			.replace(R.id.fl_viewpager, fragmentList.get(currentHealthPlan))
			.commitAllowingStateLoss();
		}
		
	}

	/**
	 * Wraps to the end: at index 0 with 3 plans it moves to 2.
	 */
	public void changePageDecrease() {
	    if (currentHealthPlan == 0) {
	        currentHealthPlan = fragmentList.size()-1;
        }
	    else {
		    currentHealthPlan--;
        }
		
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.fl_viewpager,
                fragmentList.get(currentHealthPlan)).commit();

	}

	/**
	 * Wraps to the start: at index 2 with 3 plans it moves to 0.
	 */
	public void changePageIncrease() {
		if (currentHealthPlan == fragmentList.size()-1) {
			currentHealthPlan = 0;
		}else {
		    currentHealthPlan++;
        }
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.fl_viewpager,
                fragmentList.get(currentHealthPlan)).commit();
		
	}
    
	private void initFragment(List<HealthDomain> list) {
		if (fragmentList == null) {
			fragmentList = new ArrayList<BaseFragment>();
		}
		fragmentList.clear();
		setFragments(list);
		updateFragments();
	}

	private void updateFragments() {
		//无需导航.
	}

	/**
	 * A null or empty list yields one HealthHomeFragment given null data and a count of 1, so
	 * fragmentList is never empty afterwards.
	 */
	private void setFragments(List<HealthDomain> list) {
		if (list != null&&list.size()!=0) {
			for (HealthDomain image : list) {
				HealthHomeFragment tempFragment = new HealthHomeFragment();
				// Each child receives its own plan and the total number of plans.
				tempFragment.intentData(image,list.size());
				fragmentList.add(tempFragment);
			}
		} else {
			fragmentList.clear();
			fragmentList = new ArrayList<BaseFragment>();
			HealthHomeFragment tempFragment = new HealthHomeFragment();
			tempFragment.intentData(null,1);
			fragmentList.add(tempFragment);
			
		}

	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

		// On success, only request code 100 is handled; dismissDialog at the end runs for every
		// outcome.
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultHomePageDomain) data;
					// Renders only when apiStatus is 0 and data is present; otherwise the progress
					// view is stopped and the server's info text is shown.
					if (resultDomain.apiStatus == 0&&resultDomain.data!=null) {
						 setUI();
						 setProgerssDismiss();
					}else {
						setLoadProgerss(false);
						showTostError(resultDomain.info);
					}
				break;
			default:
				break;
			}
		}else {
			// On a transport error, the progress view is stopped only for the home request, and
			// checkCentreError receives the code and data.
			if (100 == what) {
                setLoadProgerss(false);
            }
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		dismissDialog();
	}
}
