/*
 * Presenter for the city list: it shows the saved cities plus a trailing "add city" entry, fills
 * in each city's weather from one batched request, and handles picking, adding and deleting
 * cities. Three bus subscriptions are made in onCreate and removed in onDestroy.
 * REFRESH_CITYLIST_RESPONSE rebuilds the list, RELOADCITY_RESPONSE redraws it, and
 * CLEAR_CITYLIST_EDIT_STATUS_RESPONSE leaves edit mode. initView posts the refresh event itself,
 * so the first load takes the same path as later ones. mCityList and mAdapter share one list
 * instance, and mAdapter exists only after the first load, so the handlers that use it assume a
 * load has run.
 */
package com.ralsadex.weather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.mvp.presenter.FragmentPresenter;
import com.ralsadex.mvp.utils.RxBusHelper;
import com.ralsadex.mvp.utils.ToastUtils;
import com.ralsadex.net.OnNetRequestListener;
import com.ralsadex.weather.R;
import com.ralsadex.weather.data.bizz.api.APIWrapper;
import com.ralsadex.weather.data.bizz.api.BaseResponse;
import com.ralsadex.weather.data.database.dao.CityInfoDao;
import com.ralsadex.weather.delegate.CityListFragmentDelegate;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.logic.model.RecyclerViewItemClickListener;
import com.ralsadex.weather.logic.model.RecyclerViewItemLongClickListener;
import com.ralsadex.weather.logic.model.events.ActionEvent;
import com.ralsadex.weather.logic.model.weather.CityWeather;
import com.ralsadex.weather.ui.activity.CityAddActivity;
import com.ralsadex.weather.ui.adapter.CityAdapter;
import com.ralsadex.weather.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CityListFragment extends FragmentPresenter<CityListFragmentDelegate> implements RecyclerViewItemClickListener, RecyclerViewItemLongClickListener, View.OnClickListener {
    /**
     * Backing list of mAdapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same instance. After each load its last element is the placeholder.
     */
    List<CityInfo> mCityList;

    CityAdapter mAdapter;

    private Observable<String> mRefreshCityListObservable;

    private Observable<String> mReloadCityObservable;

    private Observable<String> mResetEditStatusObservable;

    private Action1<String> mRefreshCityListAction = new Action1<String>() {
        @Override
        public void call(String response) {
            getCityList();
        }
    };

    private Action1<String> mReloadCityAction = new Action1<String>() {
        @Override
        public void call(String response) {
            // No redraw happens while the delete buttons are shown. This handler assumes
            // getCityList has already created mAdapter.
            if (!mAdapter.getIsShowDelBtn()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private Action1<String> mResetEditStatusAction = new Action1<String>() {
        @Override
        public void call(String response) {
            resetEditStatus();
        }
    };

    public static CityListFragment newInstance() {
        return new CityListFragment();
    }

    @Override
    protected Class<CityListFragmentDelegate> getDelegateClass() {
        return CityListFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRefreshCityListObservable = RxBusHelper.get().register(ActionEvent.REFRESH_CITYLIST_RESPONSE, String.class, mRefreshCityListAction);
        mReloadCityObservable = RxBusHelper.get().register(ActionEvent.RELOADCITY_RESPONSE, String.class, mReloadCityAction);
        mResetEditStatusObservable = RxBusHelper.get().register(ActionEvent.CLEAR_CITYLIST_EDIT_STATUS_RESPONSE, String.class, mResetEditStatusAction);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        RxBusHelper.get().unregister(ActionEvent.REFRESH_CITYLIST_RESPONSE, mRefreshCityListObservable);
        RxBusHelper.get().unregister(ActionEvent.RELOADCITY_RESPONSE, mReloadCityObservable);
        RxBusHelper.get().unregister(ActionEvent.CLEAR_CITYLIST_EDIT_STATUS_RESPONSE, mResetEditStatusObservable);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        getViewDelegate().setOnClickListener(this);
        // The first load goes through mRefreshCityListAction instead of a direct call. This relies
        // on the subscription made in onCreate already existing.
        RxBusHelper.get().post(ActionEvent.REFRESH_CITYLIST_RESPONSE, null);
    }

    private void getCityList() {
        // Nothing happens when the view delegate is not ready, so an early refresh event leaves
        // both the list and the adapter untouched.
        if (getViewDelegate() != null) {
            List<CityInfo> cityInfoList = new CityInfoDao(getActivity()).getCityList();

            // The first load creates the list. Later loads clear it, so the adapter, which holds
            // this same list, sees the new contents.
            if (mCityList == null) {
                mCityList = new ArrayList();
            } else {
                mCityList.clear();
            }
            if (cityInfoList != null) {
                mCityList.addAll(cityInfoList);
            }
            // Trailing placeholder entry for the "add city" item
            CityInfo cityInfo = new CityInfo();
            cityInfo.setCityName("add_city");
            cityInfo.setLocationId("0");
            mCityList.add(cityInfo);

            // The adapter is built once, with this fragment as its click and long-click listener.
            // Later loads only notify it.
            if (mAdapter == null) {
                mAdapter = new CityAdapter(getActivity(), mCityList, R.layout.item_city);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnItemLongClickListener(this);
                getViewDelegate().setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Weather is requested again after every rebuild and written into the CityInfo objects
            // now in the list.
            getCityWeather();
        }
    }

    private void getCityWeather() {
        String cityIds = "";
        // Every location id is joined with commas, the placeholder included. For example, ids 101
        // and 102 plus the placeholder give "101,102,0".
        for (int i = 0; i < mCityList.size(); i++) {
            cityIds += mCityList.get(i).getLocationId();
            if (i < mCityList.size() - 1) {
                cityIds += ",";
            }
        }
        // When called from getCityList the list holds at least the placeholder, so the string is
        // not empty there.
        if (!TextUtils.isEmpty(cityIds)) {
            APIWrapper.build().getCityWeather(cityIds, new OnNetRequestListener<BaseResponse<List<CityWeather>>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(BaseResponse<List<CityWeather>> data) {
                    // Each list entry takes the weather type and temperature of the first response
                    // item with the same location id. Entries without a match keep their current
                    // values. The scan costs list size times response size.
                    List<CityWeather> weatherList = data.getData();
                    for (int i = 0; i < mCityList.size(); i++) {
                        CityInfo cityInfo = mCityList.get(i);
                        for (int j = 0; j < weatherList.size(); j++) {
                            CityWeather weather = weatherList.get(j);
                            if (cityInfo.getLocationId().equals(weather.getLocationId())) {
                                cityInfo.setWeatherType(weather.getWeatherType());
                                cityInfo.setTemperature(weather.getTemperature());
                                break;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            }, this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The last position is the add placeholder. The add screen opens only while the list has
        // fewer than 21 entries. With 19 saved cities the size is 20 and CityAddActivity starts.
        // With 20 saved cities the size is 21 and the limit toast shows instead.
        if (position == mCityList.size() - 1) {
            if (mCityList.size() < 21) {
                Intent intent = new Intent(getContext(), CityAddActivity.class);
                intent.putExtra("is_need_location", true);
                getActivity().startActivity(intent);
            } else {
                ToastUtils.showLong(R.string.city_list_city_number_limit);
            }
        } else {
            CityInfo cityInfo = mCityList.get(position);
            // Any other position only posts the chosen CityInfo on the bus. The list itself is not
            // changed here.
            RxBusHelper.get().post(ActionEvent.CHANGECITY_RESPONSE, cityInfo);
        }
    }

    @Override
    public void onDelClick(View view, int position) {
        // The entry leaves the shared list before the database delete. The current city id is read
        // before the delete and compared with getId, not with the location id. If the deleted city
        // was the current one, the new first entry becomes current and RELOADCITY_RESPONSE is
        // posted. That event also reaches this fragment's own mReloadCityAction.
        CityInfo cityInfo = mCityList.get(position);
        mCityList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rebinds the rows that shifted up. For example, with 5 entries left and position 2, the
        // count is 3, so rows 2 to 4 are rebound.
        mAdapter.notifyItemRangeChanged(position, mCityList.size() - position);
        String cityID = SharePreferenceUtil.getCurrentCityID(getActivity());
        new CityInfoDao(getActivity()).delete(cityInfo);
        if (cityID.equals(cityInfo.getId())) {
            SharePreferenceUtil.saveCurrentCityID(getActivity(), mCityList.get(0).getId());
            RxBusHelper.get().post(ActionEvent.RELOADCITY_RESPONSE, null);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The located city at the top and the trailing "add city" item can't be deleted
        if (position == 0 && mCityList.get(position).getSourceType() == 0 || position == mCityList.size() - 1) {
            return;
        }
        // Edit mode takes four steps: all rows redraw with delete buttons, the done button
        // appears, and the setting button is disabled. resetEditStatus undoes each of these.
        mAdapter.setIsShowDelBtn(true);
        mAdapter.notifyDataSetChanged();
        getViewDelegate().setDoneBtnVisible(View.VISIBLE);
        getViewDelegate().setSettingBtnDisable(true);
    }


    @Override
    public void onClick(View v) {
        // Only the done button is handled here. Other view ids fall through without any action.
        switch (v.getId()){
            case R.id.done:
                resetEditStatus();
                break;
        }
    }

    /**
     * Also reached through the CLEAR_CITYLIST_EDIT_STATUS_RESPONSE event. It needs both mAdapter
     * and the view delegate to exist.
     */
    private void resetEditStatus() {
        mAdapter.setIsShowDelBtn(false);
        mAdapter.notifyDataSetChanged();
        getViewDelegate().setDoneBtnVisible(View.GONE);
        getViewDelegate().setSettingBtnDisable(false);
    }
}
