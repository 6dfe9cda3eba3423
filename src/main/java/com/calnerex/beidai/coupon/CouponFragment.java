/*
 * Shows one page of the user's coupons for a single coupon type, taken from the arguments. A
 * BasePageLoader subclass supplies the adapter, layout manager, list request, response callback
 * and empty-state config, and onCreateView builds the view through it and starts the first load.
 * When a response carries navigation labels, they are pushed up to CouponActivity's tabs. Tapping
 * a coupon opens its target route, but only when its status is 1, and type 2 coupons also require
 * a particular package to be installed.
 */
package com.calnerex.beidai.coupon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseFragment;
import com.calnerex.beidai.base.loader.BasePageLoader;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.coupon.adapter.CouponAdapter;
import com.calnerex.beidai.coupon.model.Coupon;
import com.calnerex.beidai.coupon.model.CouponResult;
import com.calnerex.beidai.coupon.request.CouponListGetRequest;
import com.calnerex.beidai.util.RouterUtils;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends BdBaseFragment {
    /**
     * Set inside the loader's createAdapter, and the click handler reads items through it.
     */
    CouponAdapter adapter;
    private BasePageLoader<CouponResult, Coupon> loader = new BasePageLoader<CouponResult, Coupon>() {

        @Override
        public LoadMoreRecyclerAdapter<Coupon> createAdapter() {
            // The adapter starts without data, and the loader fills it as pages arrive.
            CouponFragment.this.adapter = new CouponAdapter(CouponFragment.this, null);
            CouponFragment.this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Coupon coupon = CouponFragment.this.adapter.getItem(position);
                    if(coupon.status == 1) {
                        // A type 2 coupon only opens its target if the named package is installed.
                        // If it is not, a toast is shown.
                        if (coupon.type==2&&!isAppInstalled(CouponFragment.this.getContext(),"com.valsaro.minebex")) {
                            ToastUtils.showToast("请安装示例App");
                        } else {
                            RouterUtils.open(CouponFragment.this.getActivity(),coupon.target);
                        }
                    }
                }
            });
            return CouponFragment.this.adapter;
        }

        // Collects the names of every installed package and checks whether uri is among them. If
        // the package manager returns null, the result is false.
        public boolean isAppInstalled(Context context,String uri){
            PackageManager pm = context.getPackageManager();
            List<PackageInfo>pinfo = pm.getInstalledPackages(0);
            List pName = new ArrayList<>();
            if (pinfo != null) {
                for(int i=0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            return pName.contains(uri);
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(CouponFragment.this.getContext());
        }

        @Override
        public PageRequest<CouponResult> createRequest() {
            Bundle args = CouponFragment.this.getArguments();
            // coupon_type is set by newInstance, and CouponActivity's pager passes 1 to 3.
            int couponType = args.getInt("coupon_type");
            return new CouponListGetRequest(couponType);
        }

        @Override
        public RequestListener<CouponResult> createCallback() {
            return new RequestListener<CouponResult>() {

                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(CouponResult couponResult) {
                    // Tabs are relabelled only when the response succeeded, carries a non-empty
                    // navList, and this fragment is hosted by CouponActivity. Each tab's fragment
                    // can trigger this when it loads.
                    if (couponResult.success && couponResult.mCouponData != null && !CollectionUtils.isEmpty(couponResult.mCouponData.navList)
                            && CouponFragment.this.getActivity() instanceof CouponActivity) {
                        ((CouponActivity) CouponFragment.this.getActivity()).setTabTitles(couponResult.mCouponData.navList);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            };
        }

        @Override
        protected Map<String, Object> getEmptyConfig() {
            Map<String, Object> map = new HashMap<>();
            map.put("imageResource", R.drawable.coupon_img_none);
            // Type 1 shows the unused text and type 2 the used text. Any other value, including 3,
            // shows the expired text.
            int couponType = CouponFragment.this.getArguments().getInt("coupon_type");
            if (couponType==1)
                map.put("text", R.string.beidai_coupon_empty);
            else if (couponType==2)
                map.put("text", R.string.beidai_coupon_empty_uesed);
            else
                map.put("text", R.string.beidai_coupon_empty_expired);
            map.put("textSub", R.string.beidai_coupon_empty_uesed);
            map.put("textSub", -1);
            return map;
        }
    };

    public static CouponFragment newInstance(int couponType) {
        CouponFragment fragment = new CouponFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("coupon_type", couponType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader builds the view before getRecyclerView() is called, and refresh() runs
        // afterwards to start the first page load.
        View root = loader.createView(this, inflater, container);
        loader.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each coupon row gets a 12dp gap below it, matching the spacing in
                // CouponApplyDialogFragment.
                outRect.set(0, 0, 0, DensityUtils.dp2px(12f));
            }
        });
        loader.refresh();
        return root;
    }

}
