/*
 * Loads the shopping cart from the network and turns the response into list cells for a CartView.
 * loadCart sends a GetCartRequest unless one is still running or a server-imposed wait window is
 * active. CartRequestListener stores the returned CartModel, converts it into cells with the
 * HotPlugEngine's ModelConverter, lays them out with its CellArranger and hands cells, footer
 * cells and model to the view. Edit modes are saved per cellId before each request and copied back
 * onto the arranged cells afterwards, so an item keeps its edit state across a refresh. The public
 * fields cells, tipCells, memberCardCells and cartModel hold the latest successful result.
 */
package com.valsaro.minebex.cart.activity;

import android.text.TextUtils;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.cart.hotplugui.assemble.CartCellArranger;
import com.valsaro.minebex.cart.hotplugui.assemble.CartModelConverter;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductCell;
import com.valsaro.minebex.cart.model.CartModel;
import com.valsaro.minebex.cart.request.GetCartRequest;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.utils.EditModeAware;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.assemble.CellArranger;
import com.valsaro.minebex.hbhotplugui.assemble.ModelConverter;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.model.CellModel;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartPresenter {

    /**
     * Member-card cells filtered from the header cells of the last successful response; they are
     * only reassigned when an arranger is available and the header list is non-null.
     */
    public List<ItemCell> memberCardCells;

    /**
     * Callbacks the presenter makes on its view; every call in this class first checks that view
     * is not null.
     */
    public interface CartView {
        /**
         * 显示购物车数据
         *
         * @param cellList       购物车单元格
         * @param footerCellList 购物车Footer
         * @param cartModel      接口返回整个Json
         */
        void showCart(List<ItemCell> cellList, List<ItemCell> footerCellList, CartModel cartModel);

        /**
         * 显示等待UI
         */
        void showPending(int position);

        /**
         * 显示错误UI
         *
         * @param exception {@link Exception}
         */
        void showError(Exception exception, boolean isEmpty);

        /**
         * 是否显示loading
         *
         * @param inContent
         */
        void setLoading(boolean inContent);

        /**
         * 隐藏loading
         */
        void hideLoading();

    }

    /**
     * Supplies the ModelConverter and CellArranger components, which onSuccess casts to the
     * cart-specific CartModelConverter and CartCellArranger.
     */
    private HotPlugEngine hotPlugContext;
    private CartView view;  // 视图层接口
    public CartModel cartModel;  // 购物车的数据模型
    private CartRequestListener requestListener;
    private GetCartRequest cartRequest;

    /**
     * One list instance reused by loadAds, which clears and refills it, so callers always get the
     * same object back.
     */
    private List<Ads> ads;
    /**
     * Set once showPending has fired; nothing here resets it, so the pending position is reported
     * at most once per presenter.
     */
    private boolean pendingNotified;
    /**
     * Starts true, and resetWait sets it back to true after each refresh response; nothing in this
     * class sets it false.
     */
    public boolean needRefresh = true;  // 需要加载数据
    /**
     * Recomputed from targetShowId after each arrange; 0 means no match and keeps notifyPending
     * silent.
     */
    private int targetPosition;  // 需要定位的商品位置
    private String targetShowId;// 需要定位的商品 showId
    /**
     * Time in epoch milliseconds before which type-2 loads are skipped; 0 means no restriction.
     */
    private long nextRefreshTime = 0L;
    private EditMode editMode; // 编辑模式
    /**
     * Snapshot of cellId to EditMode taken just before each request and read back after the
     * response is arranged.
     */
    private Map<String, EditMode> editModes;

    private int requestIndex;

    public void setView(CartView view) {
        this.view = view;
    }

    /**
     * Only takes effect on the next successful response, when findTargetPosition searches the
     * arranged cells for this id.
     */
    public void setTargetShowId(String targetShowId) {
        this.targetShowId = targetShowId;
    }

    /**
     * 上次登录的帐号
     */
    private static String lastAccountId;

    /**
     * 构造方法
     *
     * @param cartView CartView
     */
    public CartPresenter(CartView cartView, HotPlugEngine hotPlugContext) {
        this.view = cartView;
        this.hotPlugContext = hotPlugContext;
        ads = new ArrayList<>();
        // The presenter starts in NORMAL mode, with an empty edit-mode snapshot and an empty ad
        // list.
        editMode = EditMode.NORMAL;
        editModes = new HashMap<>();
        requestIndex = 0;
    }

    /**
     * 加载广告
     */
    public List<Ads> loadAds() {
        // 获取广告前清空缓存
        ads.clear();

        // 广告
        List<Ads> adsList = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.Cart);
        // A null or empty ad list leaves ads empty, so the caller gets an empty list rather than
        // null.
        if (adsList != null && !adsList.isEmpty()) {  // 广告数据不为空
            ads.addAll(adsList);
        }
        return ads;
    }

    /**
     * 判断帐号登陆是否变化
     */
    public boolean hasAccountChanged() {
        // A logged-out user maps to null; lastAccountId is static, so the comparison spans every
        // presenter instance.
        String uid = AccountManager.isLogin() ? String.valueOf(AccountManager.getUserInfo().mUId) : null;
        // TextUtils.equals treats two nulls as equal, so staying logged out counts as no change,
        // while a first call made while logged in reports a change.
        boolean same = TextUtils.equals(lastAccountId, uid);
        // The stored id is updated on every call, so each change is reported only once and an
        // immediate second call returns false.
        lastAccountId = uid;
        return !same;
    }

    /**
     * 获取购物车数据
     *
     * @param isRefresh   刷新标示
     * @param requestType 请求类型
     */
    public void loadCart(boolean isRefresh, int requestType) {
        // While the previous request has not finished, further calls do nothing, so two responses
        // never overlap.
        if (this.cartRequest != null && !this.cartRequest.isFinished) {
            return;
        }

        // A type-2 load inside the wait window only hides the loading indicator. For example,
        // after "WAIT:30" arrives at time T, type-2 calls before T plus 30000 ms are dropped,
        // while other types still reach the network.
        if (requestType == 2 && System.currentTimeMillis() < nextRefreshTime) {
            if (view != null) {
                view.hideLoading();
            }
        } else {  // 开始获取数据
            // The current cells are snapshotted before the response replaces them;
            // restoreEditModes reads this map once the new list is arranged.
            saveEditModes(cells);

            // The listener is created lazily and shared by every later request.
            if (requestListener == null) {
                requestListener = new CartRequestListener();
            }
            // A new request object is made for each load; its isFinished flag is what gates the
            // next call.
            cartRequest = new GetCartRequest();
            cartRequest.requestType = requestType;
            cartRequest.setRequestListener(requestListener);

            RequestBlocker.sendRequest(cartRequest);
        }
    }

    /**
     * Only EditModeAware cells are recorded; if two cells share a cellId, the later one's mode
     * wins, and a null list leaves the map empty.
     */
    private void saveEditModes(List<ItemCell> cells) {
        editModes.clear();
        if (cells != null) {
            for (ItemCell cell : cells) {
                if (cell instanceof EditModeAware) {
                    editModes.put(cell.cellId, ((EditModeAware) cell).getEditMode());
                }
            }
        }
    }

    private void restoreEditModes(List<ItemCell> cells) {
        // Walks this.cells, the newly arranged list, and applies a saved mode only where that
        // cellId was recorded; cells that were not present before the request keep their own mode.
        if (this.cells != null) {
            for (ItemCell cell : this.cells) {
                if (cell instanceof EditModeAware
                        && editModes.containsKey(cell.cellId)) {
                    ((EditModeAware) cell).setEditMode(editModes.get(cell.cellId));
                }
            }
        }
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    /**
     * 判断购物车中有效商品的数量，即统计生效商品的数量
     */
    public boolean hasValidItems() {
        //有效商品不为0则返回true
        return cartModel != null && cartModel.mValidCartCount > 0;
    }

    /**
     * 获取所有商品总数
     *
     * @return
     */
    public int getTotalCount() {
        // Before any response has arrived, the count is 0.
        if (cartModel == null) {
            return 0;
        } else {
            // Sums the valid, invalid and pre counts; for example, 3 valid, 1 invalid and 2 pre
            // give 6.
            return cartModel.mValidCartCount + cartModel.mInvalidCartCount + cartModel.mPreCartCount;
        }
    }

    public void notifyRefreshComplete() {
        onLoadFinished();
    }

    /**
     * 请求结束
     */
    private void onLoadFinished() {
    }


    /**
     * 判断是否为刷新请求
     *
     * @return
     */
    private boolean isRefreshRequest() {
        // Types 1, 2 and 3 count as refreshes; any other type is treated as a locating load, which
        // leads to notifyPending. It is only reached from onSuccess, after cartRequest has been
        // assigned.
        return cartRequest.requestType == 1 || cartRequest.requestType == 2
                || cartRequest.requestType == 3;
    }

    /**
     * Called after every refresh response to put the wait state back to its initial values.
     */
    private void resetWait() {
        requestIndex = 0;
        needRefresh = true;
    }

    /**
     * 查找需要定位的item的位置
     */
    private int findTargetPosition(List<ItemCell> cells, String showId) {
        // Returns 0 when showId is empty, cells is null or no CartProductCell matches, so 0
        // doubles as "not found".
        int targetPosition = 0;
        if (cells != null && !TextUtils.isEmpty(showId)) {
            for (int i = 0; i < cells.size(); i++) {
                ItemCell cell = cells.get(i);
                if ((cell instanceof CartProductCell)) {
                    if (showId.equals(((CartProductCell) cell).mListShowId)) {
                        // The index in the arranged list is shifted by 2; a match at index 3
                        // yields 5.
                        targetPosition = i + 2;  // 位置偏移2
                        break;
                    }
                }
            }
        }
        return targetPosition;
    }

    private void notifyPending() {
        // The view is notified only for a found position (greater than 0), and only the first
        // time.
        if (!pendingNotified && targetPosition > 0) {
            pendingNotified = true;
            view.showPending(targetPosition);
        }
    }

    /**
     * The arranged cell list from the last successful response; it is also the input to
     * saveEditModes on the next load.
     */
    public List<ItemCell> cells;
    public List<ItemCell> tipCells;//存放提示条单元格

    private class CartRequestListener implements RequestListener<CartModel> {

        @Override
        public void onComplete() {
            // Runs after each request finishes and hides the loading indicator.
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onSuccess(CartModel cartModel) {
            if (view != null) {
                view.setLoading(true);
            }
            CartPresenter.this.cartModel = cartModel;
            // When success is false, only the server message is toasted: cells and the view stay
            // as they were, although cartModel has already been replaced.
            if (!CartPresenter.this.cartModel.success) {
                ToastUtils.showToast(CartPresenter.this.cartModel.message);
            } else {
                // block_refresh 为 "WAIT:秒数" 时，在这段时间内限制刷新
                if (!TextUtils.isEmpty(cartModel.block_refresh) && cartModel.block_refresh.startsWith("WAIT:")) {
                    // "WAIT:30" becomes "30", and nextRefreshTime becomes now plus 30000 ms. Text
                    // such as "WAIT:" or "WAIT:abc" is ignored and leaves the previous deadline in
                    // place.
                    String refreshSecond = cartModel.block_refresh.replace("WAIT:", "");
                    if (!TextUtils.isEmpty(refreshSecond) && TextUtils.isDigitsOnly(refreshSecond)) {
                        int seconds = Integer.parseInt(refreshSecond);
                        nextRefreshTime = System.currentTimeMillis() + (seconds * 1000);
                    }
                }

                // 数据转换入口 Model --->CellList
                CartModelConverter cartModelConverter = (CartModelConverter) hotPlugContext.getComponent(ModelConverter.class);
                // The converter keeps group cells, header cells and footer cells in separate lists
                // of the CellModel.
                CellModel cartCellList = cartModelConverter.convert(cartModel);

                //设置购物车单元格
                cells = cartCellList.getCells();
                // 用于筛选提示条的单元格
                List<ItemCell> headerCellList = cartCellList.getHeaderCells();
                // 安排元素的位置关系
                if (CartPresenter.this.cells != null) {
                    // Without an arranger, the cells are shown as converted: no dividers are
                    // added, no target is located, tips are not filtered and edit modes are not
                    // restored.
                    CartCellArranger cartCellArranger = (CartCellArranger) CartPresenter.this.hotPlugContext.getComponent(CellArranger.class);
                    if (cartCellArranger != null) {
                        // Arranging inserts divider cells into a new list, so the target lookup
                        // and the product count must use the arranged list.
                        CartPresenter.this.cells = cartCellArranger.arrange(CartPresenter.this.cells);
                        // 定位商品的位置
                        targetPosition = findTargetPosition(CartPresenter.this.cells, targetShowId);

                        // 没有商品单元格时退出编辑状态
                        if (CartPresenter.this.cells != null){
                            int prodcutCount = 0;
                            for (ItemCell cell : CartPresenter.this.cells) {
                                if (cell instanceof CartProductCell) {
                                    prodcutCount++;
                                }
                            }

                            // When no product cell is left and the view is a CartFragment, the
                            // fragment is switched back to NORMAL edit mode.
                            if (prodcutCount == 0 && view instanceof CartFragment) {
                                ((CartFragment) view).applyEditMode(EditMode.NORMAL);
                            }
                        }

                        // 筛选提示条和会员卡单元格
                        if (headerCellList != null) {
                            // When headerCellList is null, tipCells and memberCardCells keep their
                            // earlier values.
                            CartPresenter.this.tipCells = cartCellArranger.filterTips(headerCellList);
                            CartPresenter.this.memberCardCells = cartCellArranger.filterMemberCards(headerCellList);
                        }
                        // 将刷新前各个item的编辑状态反馈给刷新后的item
                        restoreEditModes(CartPresenter.this.cells); 
                    }
                    // 让视图发生改变
                    if (view != null) {
                        // Footer cells go to the view straight from the converter, without
                        // arranging.
                        view.showCart(CartPresenter.this.cells, cartCellList.getFooterCells(), cartModel);
                    }
                }
                // 刷新请求
                if (isRefreshRequest()) {
                    //进行了一些属性重置
                    resetWait();
                    onLoadFinished();
                } else {  // 定位操作
                    if (view != null) {
                        // On a non-refresh load, the located position is reported to the view
                        // once.
                        notifyPending();
                    }
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (view != null) {
                // Every failure is reported with isEmpty set to true.
                view.showError(exception, true);
            }
        }
    }
}
