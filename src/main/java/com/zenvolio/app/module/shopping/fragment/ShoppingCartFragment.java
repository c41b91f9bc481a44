/*
 * Shows the current user's shopping cart as a list with a bottom bar of totals and settle and
 * delete actions, plus an app-bar text button that switches between a normal mode and a select
 * mode used for deleting. load() fetches the cart and moves items with status 2 to the end behind
 * a separator item. It then pre-checks the leading entries counted by CartUtils and fills
 * arrayList, the same list instance ShoppingCartAdapter holds, so adapter removals show up here
 * too. The adapter is given this fragment, and every change to selection or quantities here ends
 * in updateSelected to refresh the select-all box, price, count and buttons. Settling starts
 * CreateOrderActivity with request code 1, which onActivityResult handles.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.CreateOrderActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingCartActivity;
import com.zenvolio.app.module.shopping.adapter.ShoppingCartAdapter;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartRemoveParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartResponse;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartUpdateParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartUpdateResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class ShoppingCartFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Shared by reference with shoppingCartAdapter; load() clears and refills it, and rmGoods
     * reads its size after the adapter removes items.
     */
    private ArrayList<ShoppingCartResponse.List> arrayList;
    private ShoppingCartAdapter shoppingCartAdapter;

    private CheckBox cbSelectAll;
    /**
     * Set false in load and addEmptyView, and true in rmEmptyView and setSelectMode, alongside
     * every change to the app-bar right text.
     */
    private boolean isShowNavigationRightText;
    /**
     * Last text put on the app-bar right button, either the edit or the finish string.
     */
    private String naviRightText;
    private TextView tvDelete;
    private View emptyLayout;
    private TextView tvSettle;
    private TextView tvCount;
    private TextView tvTotalPrice;
    private TextView tvTotal;

    /**
     * Read from CartUtils at the start of each load; that many leading entries of the rebuilt list
     * start checked, and the stored number is cleared after a successful response.
     */
    private int cartNewCount;// 新购物车个数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_shopping_cart, container, false);

        int topMargin;
        int bottomMargin;

        // Margins come from the optional arguments topMargin and bottomMargin; without arguments
        // both are 0.
        if (getArguments() != null) {
            topMargin = getArguments().getInt("topMargin");
            bottomMargin = getArguments().getInt("bottomMargin");
        } else {
            topMargin = 0;
            bottomMargin = 0;
        }


        int s;
        // From KitKat on, the status bar height is added to the top margin, so a topMargin of 48
        // with a status bar of 24 gives 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            s = topMargin + BaseUtils.getStatusBarHeight(getActivity());
        } else {
            s = topMargin;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        lp.topMargin = s;
        lp.bottomMargin = bottomMargin;

        rootView.setLayoutParams(lp);

        // Stays hidden until the first successful load response makes it visible.
        rootView.setVisibility(View.GONE);

        tvTotal = (TextView) rootView.findViewById(R.id.totalTv);
        tvCount = (TextView) rootView.findViewById(R.id.countTv);
        tvSettle = (TextView) rootView.findViewById(R.id.settleTv);
        tvDelete = (TextView) rootView.findViewById(R.id.deleteTv);
        tvTotalPrice = (TextView) rootView.findViewById(R.id.totalPriceTv);

        tvSettle.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        // An empty click listener makes the bottom bar consume taps so they do not fall through to
        // views beneath it.
        rootView.findViewById(R.id.bottomBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_divider, DeviceUtils.dip2px(0.33f)
                , false, true));
        // The adapter keeps this same list instance, so it must be changed in place with clear and
        // addAll rather than replaced.
        arrayList = new ArrayList<ShoppingCartResponse.List>();
        shoppingCartAdapter = new ShoppingCartAdapter(this, arrayList);
        recyclerView.setAdapter(shoppingCartAdapter);

        cbSelectAll = (CheckBox) rootView.findViewById(R.id.selectAllCheckBox);
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires when updateSelected calls setChecked; these two checks
                // return when the box already agrees with the adapter, so only a toggle that
                // disagrees, such as checking while not all are selected, runs selectAll.
                if (!isChecked && !shoppingCartAdapter.isAllSelected()) {
                    return;
                }
                if (isChecked && shoppingCartAdapter.isAllSelected()) {
                    return;
                }
                shoppingCartAdapter.selectAll(isChecked);
                updateSelected();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reloads every time the view is created; load also resets select mode and the app-bar
        // text.
        load();
    }


    /**
     * 更新勾选状态、合计金额与结算按钮
     */
    public void updateSelected() {
        if (shoppingCartAdapter.isAllSelected()) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }
        int selectedGoodsCount = shoppingCartAdapter.getSelectedGoodsCount();
        // The price is the adapter's total formatted with FloatUtils' ZERO_POINT_ZERO_ZERO pattern
        // after a ¥ sign; the count string takes the number of selected goods.
        tvTotalPrice.setText("¥ " + FloatUtils.priceFormat(shoppingCartAdapter.getTotalPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvCount.setText(String.format(getString(R.string.freight_alert), selectedGoodsCount));
        // Both actions are disabled while nothing is selected, which is why onClick's
        // empty-selection toasts are rarely reached.
        if (selectedGoodsCount == 0) {
            tvSettle.setEnabled(false);
            tvDelete.setEnabled(false);
        } else {
            tvSettle.setEnabled(true);
            tvDelete.setEnabled(true);
        }
    }

    public void load() {
        // Leaves select mode and hides the app-bar right text until the response decides whether
        // items exist; rmEmptyView shows it again with the edit text.
        setSelectMode(false);
        ((AppBarActivity) activity).setAppBarRightTextVisible(false);
        isShowNavigationRightText = false;
        cartNewCount = CartUtils.getShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ShoppingCartParam param = new ShoppingCartParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Requests at most 200 entries with query time 0 and isLt true.
        param.setNum(200);
        param.setQueryTime(0L);
        param.setIsLt(true);
        executeRequest(new ApiRequest(param, new MyResponseListener<ShoppingCartResponse>(activity) {
            @Override
            public void onResponse(ShoppingCartResponse response) {
                super.onResponse(response);
                // A failed response leaves the list and view unchanged; the error listener only
                // runs the base handling.
                if (response.isSuccess()) {
                    arrayList.clear();
                    if (response.getList().size() == 0) {
                        addEmptyView();
                    } else {
                        rmEmptyView();
                        ArrayList<ShoppingCartResponse.List> invalidList = new ArrayList<>();
                        // Iterator.remove takes status-2 items out of the response list during the
                        // loop without a ConcurrentModificationException.
                        for (Iterator<ShoppingCartResponse.List> it = response.getList().iterator(); it.hasNext(); ) {
                            ShoppingCartResponse.List list = it.next();
                            if (list.getStatus() == 2) {
                                invalidList.add(list);
                                it.remove();
                            }
                        }

                        // Resulting order is normal items, one separator built with List(1), then
                        // status-2 items; for example [A, B(status 2), C] becomes [A, C,
                        // separator, B].
                        arrayList.addAll(response.getList());
                        if (invalidList.size() > 0) {
                            // 失效商品前插入分隔项
                            arrayList.add(new ShoppingCartResponse.List(1));
                            arrayList.addAll(invalidList);
                        }
                        // Checks the first cartNewCount entries and stops at the end of the list,
                        // so a count of 3 with 2 entries checks only indices 0 and 1.
                        for (int i = 0; i < cartNewCount && arrayList.size() != i; i++) {
                            arrayList.get(i).setChecked(true);
                        }
                    }
                    rootView.setVisibility(View.VISIBLE);
                    shoppingCartAdapter.notifyDataSetChanged();
                    updateSelected();
                    // Cleared only after a successful load, so the pre-check count survives a
                    // failed request.
                    CartUtils.clearShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    public void onNavigationRightClick() {
        // The current app-bar text decides the toggle: the finish text means select mode is on and
        // turns it off, and any other text turns it on.
        if (((AppBarActivity) activity).getAppBarRightText().equals(getString(R.string.finish))) {
            setSelectMode(false);
        } else {
            setSelectMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.settleTv:
                // getSelectedCardIds checks isChecked again on each item, so it gives the same ids
                // for this list or for the full list.
                ArrayList<ShoppingCartResponse.List> selectedItems = shoppingCartAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    Toast.makeText(activity, getString(R.string.select_closing_goods), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request code 1 is matched in onActivityResult.
                CreateOrderActivity.newInstance(this, 1, getSelectedCardIds(selectedItems));
                break;

            case R.id.deleteTv:
                if (shoppingCartAdapter.getSelectedItems().size() == 0) {
                    Toast.makeText(activity, getString(R.string.select_remove_shopcart), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Deletion waits for confirmation, and the ids are read from the adapter when sure
                // is pressed, not when the dialog is built.
                final TextDialog dialog = new TextDialog().create(activity);
                dialog.setTitle(getString(R.string.del_goods_alert));
                dialog.addButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // false removes the selected items rather than the status-2 ones, and
                        // leaves select mode on success.
                        rmGoods(shoppingCartAdapter.getSelectedIds(), false);
                    }
                });

                break;
        }
    }

    /**
     * 获取选中商品的购物车ID，以逗号分隔
     */
    public static String getSelectedCardIds(ArrayList<ShoppingCartResponse.List> items) {
        // The array is sized for all items, so unchecked items leave trailing null slots; three
        // items with only ids 7 and 9 checked give ["7", "9", null] before joining.
        String[] ids = new String[items.size()];
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            ShoppingCartResponse.List item = items.get(i);
            if (item.isChecked()) {
                ids[index] = String.valueOf(item.getId());
                index++;
            }
        }
        return BaseUtils.makeParamSeparateByCommas(ids);
    }

    private void addEmptyView() {
        // The empty view is built once and reused on later calls.
        if (emptyLayout == null) {
            emptyLayout = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    R.drawable.empty_ic_shopping_cart,
                    getString(R.string.shopping_cart_alert));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyLayout.setLayoutParams(lp);
        }
        // The root must be a RelativeLayout for these casts; all its existing children are hidden
        // before the empty view is added on top.
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
        ((AppBarActivity) activity).setAppBarRightTextVisible(false);
        isShowNavigationRightText = false;
        ((RelativeLayout) rootView).addView(emptyLayout);
    }

    private void rmEmptyView() {
        // Items exist, so the app-bar text is reset to edit and shown.
        naviRightText = getString(R.string.edit);
        ((AppBarActivity) activity).setAppBarRightText(naviRightText);
        isShowNavigationRightText = true;

        // Children are restored only if an empty view was ever created, and the empty view is
        // removed first so the loop does not make it visible.
        if (emptyLayout != null) {
            ((RelativeLayout) rootView).removeView(emptyLayout);
            for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
                ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除商品
     *
     * @param ids           要删除的购物车ID
     * @param removeInvalid true 时删除失效商品，否则删除选中商品
     */
    public void rmGoods(String ids, final boolean removeInvalid) {
        ShoppingCartRemoveParam param = new ShoppingCartRemoveParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // ids is sent unchanged as the remove request's id.
        param.setId(ids);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {

                    // Local removal happens only after the server confirms, so on failure the cart
                    // stays as shown.
                    if (removeInvalid) {
                        shoppingCartAdapter.removeInvalidGoods();
                    } else {
                        shoppingCartAdapter.removeSelected();
                        setSelectMode(false);
                        updateSelected();
                    }

                    // arrayList is the adapter's list, so its size already reflects the removal; a
                    // cart emptied this way switches to the empty view.
                    if (arrayList.size() == 0) {
                        addEmptyView();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the order creation started from the settle button.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Hosted in ShoppingCartActivity the whole screen closes after an order;
                    // elsewhere the ordered items are removed locally instead, without reloading.
                    if (activity instanceof ShoppingCartActivity) {
                        activity.finish();
                    } else {
                        shoppingCartAdapter.removeSelected();
                        updateSelected();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called after the adapter already shows the new number; the request only changes the display
     * back when it fails.
     */
    public void updateGoodsNumber(long id, long goodsId, String property, int number, final int beforeNumber, final int stock, final int position) {
        ShoppingCartUpdateParam param = new ShoppingCartUpdateParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setId(id);
        param.setGoodsId(goodsId);
        param.setNum(number);
        param.setProperty(property);
        executeRequest(new ApiRequest(param, new MyResponseListener<ShoppingCartUpdateResponse>(activity) {
            @Override
            public void onResponse(ShoppingCartUpdateResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    // A rejected update restores beforeNumber and passes ret, parsed as an
                    // integer, in the third argument, where the other updateNum calls pass stock.
                    shoppingCartAdapter.updateNum(position, beforeNumber, Integer.valueOf(response.getRet()));
                    updateSelected();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error restores the previous number with the known stock.
                shoppingCartAdapter.updateNum(position, beforeNumber, stock);
                updateSelected();
            }
        }));
    }

    public void showEditGoodsNumberDialog(final long id, final long goodsId, final String property, final int beforeNumber, final int stock, final int position) {
        final EditTextDialog editTextDialog = new EditTextDialog(activity);
        editTextDialog.setCanceledOnTouchOutside(true);
        editTextDialog.setTitle(getString(R.string.buy_goods_num));
        // Three digits at most, matching the 200 cap applied below.
        editTextDialog.setMaxLength(3);
        editTextDialog.showMaxLengthView(false);
        editTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextDialog.addInputTextWatch();
        editTextDialog.setInput(String.valueOf(beforeNumber));
        editTextDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is replaced with 1 and selected so the next digit typed overwrites
                // it.
                if (TextUtils.isEmpty(s)) {
                    editTextDialog.getInputEditText().setText("1");
                    editTextDialog.getInputEditText().selectAll();
                    return;
                }

                int number = Integer.valueOf(s.toString());
                if (number == 0) {
                    editTextDialog.getInputEditText().setText("1");
                    editTextDialog.getInputEditText().selectAll();
                    return;
                }

                // Clamps to stock when stock is 200 or less, so stock 50 with input 80 becomes 50;
                // with stock 500, input 300 skips this check and is capped to 200 below.
                if (number > stock && stock <= 200) {
                    editTextDialog.getInputEditText().setText(stock + "");
                    editTextDialog.getInputEditText().setSelection(editTextDialog.getInputEditText().length());
                    return;
                }

                // Each setText here runs afterTextChanged again, but the replaced value is already
                // within bounds, so the second pass returns without further changes.
                if (number > 200) {
                    editTextDialog.getInputEditText().setText("200");
                    editTextDialog.getInputEditText().setSelection(editTextDialog.getInputEditText().length());
                }
            }
        });
        editTextDialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDialog.dismiss();
            }
        });
        editTextDialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is updated before the request, and beforeNumber and stock travel
                // with the request so a failure can undo it.
                int result = Integer.valueOf(editTextDialog.getInputText());
                editTextDialog.dismiss();
                shoppingCartAdapter.updateNum(position, result, stock);
                updateSelected();
                updateGoodsNumber(id, goodsId, property, result, beforeNumber, stock, position);
            }
        });
        editTextDialog.show();
    }

    /**
     * Select mode shows delete and hides settle, totals and count, and normal mode does the
     * reverse; both set the app-bar text that onNavigationRightClick reads back to choose the next
     * mode.
     */
    public void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            naviRightText = getString(R.string.finish);
            ((AppBarActivity) activity).setAppBarRightText(naviRightText);
            isShowNavigationRightText = true;
            shoppingCartAdapter.setSelectMode(true);

            tvSettle.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.GONE);
            tvTotalPrice.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else {
            naviRightText = getString(R.string.edit);
            ((AppBarActivity) activity).setAppBarRightText(naviRightText);
            isShowNavigationRightText = true;
            shoppingCartAdapter.setSelectMode(false);

            tvSettle.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvTotal.setVisibility(View.VISIBLE);
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);

        }
    }

}
