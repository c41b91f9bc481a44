/*
 * Shows one shopping order. A header carries the number, time, status and consignee, a list holds
 * the goods, a footer gives the price breakdown, and a bottom bar has up to three buttons whose
 * labels and actions depend on the order's status code. The order arrives either as a serialized
 * "indent" extra or by a detail request using ids from the launch intent. Every action (cancel,
 * confirm receipt, delete, payment success) sends a status update, changes the shared order field
 * only after the server succeeds, and redraws through fillOrder. Payment goes through a chooser
 * dialog, a server-side pay order and then the WeChat or Alipay SDK, whose success marks the order
 * as status 10. finish always returns the current order to the caller.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.bean.Address;
import com.zenvolio.app.module.shopping.bean.GoodsSerial;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.CustomerServiceParam;
import com.zenvolio.app.network.restful.api.request.business.CustomerServiceResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentUpdateParam;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.ShopSettleParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.util.common.MyJsonUtil;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PayCallback {

    /**
     * Goods rows sit between an inflated header and footer, so list positions are shifted by one
     * for the header.
     */
    private ListView lvGoods;
    /**
     * Most of these views belong to the list header or footer, not to the activity layout, which
     * is why initView looks them up on those inflated views.
     */
    private TextView tvOrderStatus,
            tvOrderTime,
            tvConsigneeName,
            tvConsigneeTel,
            tvConsigneeAddress,
            tvGoodsLabel,
            tvAllPrice,
            tvCarryPrice,
            tvOrderId,
            tvDeposit;
    /**
     * Bottom action bar. It is hidden only for status 5 and for unknown status codes.
     */
    private RelativeLayout rlButtonStatus;
    /**
     * fillOrder always shows exactly one of these two footer rows: the deposit row for deposit
     * orders in status 1 or 12, and the freight row otherwise.
     */
    private RelativeLayout rlFreight,rlDeposit;
    /**
     * viewNote is shown only when the order has a remark, and rlReducePrice only when a type-1
     * discount gives a non-zero minusPrice.
     */
    private View viewNote, rlReducePrice;
    /**
     * Built once in initView. Its WeChat and Alipay buttons are routed to this activity's onClick.
     */
    private Dialog payDialog;

    private TextView tvAllPayMoney, tvReduce, tvNote;
    /**
     * Reused for every status. Each branch of fillOrderStatus sets their visibility and replaces
     * their click listeners, so an old action never stays attached to a visible button.
     */
    private TextView tvOrderButton1,
            tvOrderButton2,
            tvOrderButton3;

    /**
     * The order shown on screen, shared by all action handlers for its id, iid and rid. It is
     * changed in place after successful updates and replaced after a review result.
     */
    private Order order;

    /**
     * Shared by every goods row. It is created in onCreate before any adapter is set, because
     * getView applies it to each image.
     */
    private RoundedCornersTransformation transformation;

    /**
     * The three ids below come from the launch intent with a default of -1. Only loadOrder uses
     * them.
     */
    private long interestId;
    private long roleId;
    private long orderId;
    /**
     * Kept so onDestroy can cancel a payment still running in the background.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * Builds the launch intent. It puts no "indent" extra, so the opened screen always fetches the
     * order through loadOrder. The key "intrest_id" must match the one read in onCreate exactly.
     */
    public static Intent newIntent(Activity act, long iid, long rid, long orderId) {
        Intent intent = new Intent(act, OrderDetailActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        intent.putExtra("indent_id", orderId);
        return intent;
    }

    /**
     * Runs initView before anything is filled, because fillOrder writes to the views it finds. The
     * content stays hidden until an order is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        setContentView(R.layout.activity_shopping_order_detail);
        initView();
        transformation = new RoundedCornersTransformation(
                Glide.get(this).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        orderId = getIntent().getLongExtra("indent_id", -1);
        // When the caller passes a serialized Order, it is shown at once and no detail request is
        // made.
        order = (Order) getIntent().getSerializableExtra("indent");
        if (order == null) {
            loadOrder();
        } else {
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            fillOrder(order);
        }

    }

    /**
     * The header and footer are inflated with no parent and then added to the list, so they scroll
     * with the goods. Their children must be found on the inflated views, because they are not yet
     * part of the activity's hierarchy.
     */
    private void initView() {
        findViewById(R.id.content).setVisibility(View.GONE);
        lvGoods = (ListView) findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(R.layout.header_order_detial,
                null);
        tvConsigneeAddress = (TextView) header
                .findViewById(R.id.tv_consignee_address);
        tvOrderTime = (TextView) header.findViewById(R.id.tv_order_time);
        tvConsigneeName = (TextView) header.findViewById(R.id.tv_consignee_name);
        tvOrderId = (TextView) header.findViewById(R.id.tv_order_id);
        tvOrderStatus = (TextView) header.findViewById(R.id.tv_order_status);
        tvConsigneeTel = (TextView) header.findViewById(R.id.tv_consignee_tel);

        View footer = getLayoutInflater().inflate(R.layout.footer_order_detail,
                null);
        tvGoodsLabel = (TextView) footer.findViewById(R.id.tv_goods_label);
        rlReducePrice = footer.findViewById(R.id.rl_reduce_price);
        tvAllPayMoney = (TextView) footer.findViewById(R.id.tv_pay_money);
        tvReduce = (TextView) footer.findViewById(R.id.tv_reduce);
        tvNote = (TextView) footer.findViewById(R.id.tv_note);
        tvAllPrice = (TextView) footer.findViewById(R.id.tv_all_price);
        tvCarryPrice = (TextView) footer.findViewById(R.id.tv_freight);
        viewNote = footer.findViewById(R.id.ll_note);
        rlFreight = (RelativeLayout) footer.findViewById(R.id.rl_freight);
        rlDeposit = (RelativeLayout) footer.findViewById(R.id.rl_deposit);
        tvDeposit = (TextView) footer.findViewById(R.id.tv_deposit);

        tvOrderButton1 = (TextView) findViewById(R.id.tv_order_button1);
        tvOrderButton2 = (TextView) findViewById(R.id.tv_order_button2);
        tvOrderButton3 = (TextView) findViewById(R.id.tv_order_button3);
        lvGoods.addHeaderView(header);
        lvGoods.addFooterView(footer);
        lvGoods.setOnItemClickListener(this);
        rlButtonStatus = (RelativeLayout) findViewById(R.id.ll_bottom_status);

        // The pay buttons use this activity as their click listener, so choosing a method ends up
        // in onClick below.
        View v = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        v.findViewById(R.id.pay_weixin).setOnClickListener(this);
        v.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog = new AlertDialog.Builder(this).setView(v).create();
    }

    /**
     * Opens the detail page of the tapped goods.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the list's own adapter, which includes the header and footer. Those
        // positions give a null item, so tapping them does nothing.
        GoodsSerial goods = (GoodsSerial) parent.getAdapter().getItem(position);
        if (goods != null) {
            startActivity(GoodsDetailActivity.newIntent(this, goods.getGoodsId(),
                    goods.getGoodsName()));
        }

    }

    /**
     * Packs the current order, with any status change made on this screen, as the "indent" result
     * extra. finish calls it on every exit.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra("indent", order);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Requests the order by interest, role and order id, all sent as strings (-1 when the extra
     * was missing). The content is shown only when the response succeeds and actually carries an
     * order; otherwise the screen stays empty.
     */
    private void loadOrder() {
        IndentDetailParam param = new IndentDetailParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setId(String.valueOf(orderId));
        executeRequest(new ApiRequest(param, new MyResponseListener<IndentDetailResponse>(this) {
            @Override
            public void onResponse(IndentDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getIndent() != null) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = response.getIndent();
                    fillOrder(order);
                }

            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Shows the group-buy reminder at most once per order. It applies only to status 12 orders
     * that are not yet ended, and a stored flag keyed by "type_group_buy_hint" plus the order id
     * suppresses it later.
     */
    private void tryShowGroupDialog(Order order) {
        // 12: waiting for the final payment of a group buy
        if (order.getStatus() != 12) return;
        if (order.isEnd()) return;
        boolean hasShow = SharedPreferencesUtils.getBoolean(
                "type_group_buy_hint" + order.getId(), false);
        if (hasShow) return;
        showGroupBuyHintDialog();
    }

    /**
     * The reminder warns that the order becomes invalid if the balance is not paid within 30
     * minutes after the group buy ends.
     */
    private void showGroupBuyHintDialog() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.addButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setTitle("请注意支付尾款的通知信息，团购结束超过30分钟，未完成支付，" +
                "订单将失效！");
        // The flag is stored as soon as the dialog is built, so it counts as shown even if the
        // user never taps the button.
        SharedPreferencesUtils.put("type_group_buy_hint" + order.getId(), true);
    }

    /**
     * The single redraw path, called after loading, after each status change and after returned
     * results. Every call resets texts and visibilities and sets a fresh adapter, so calling it
     * again only re-renders the current order.
     */
    private void fillOrder(Order order) {
        tryShowGroupDialog(order);
        tvOrderId.setText("订单号：" + order.getIndent_uid());
        fillOrderStatus(order);
        tvOrderTime.setText(CommonDateUtils.MD_3_HM_FORMAT.format(new Date(order
                .getCreate_time())));

        // With neither name nor phone, the whole address goes into the name line and the phone and
        // address lines are hidden.
        if (TextUtils.isEmpty(order.getName()) && TextUtils.isEmpty(order.getPhone())) {
            tvConsigneeTel.setVisibility(View.GONE);
            tvConsigneeAddress.setVisibility(View.GONE);
            try {
                // The address is stored as a JSON string and shown through Address.toString. If
                // parsing throws, the raw string is displayed instead.
                Address address = MyGsonUtils.fromJson(order.getAddress(), Address.class);
                tvConsigneeName.setText(address.toString());
            } catch (Exception e) {
                tvConsigneeName.setText(order.getAddress());
            }
        } else {
            tvConsigneeName.setText(order.getName());
            tvConsigneeTel.setText(order.getPhone());
            try {
                Address address = MyGsonUtils.fromJson(order.getAddress(), Address.class);
                tvConsigneeAddress.setText(address.toString());
            } catch (Exception e) {
                tvConsigneeAddress.setText(order.getAddress());
            }
        }

        // Takes minusPrice from the first discount entry whose "type" starts with the digit 1. For
        // example, an entry with type "13" and minusPrice "5.5" gives 5.5 and stops the loop. A
        // null list, a missing key or a non-numeric value throws, the exception is swallowed, and
        // the value stays 0.
        double minusPrice = 0;
        try {
            for (HashMap<String, Object> map : order.getDiscountDesc()) {
                if (Integer.parseInt(map.get("type").toString().substring(0, 1)) == 1) {
                    minusPrice = Double.parseDouble(map.get("minusPrice").toString());
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Same first-character scan, looking for 4. Only the first character counts, so a type of
        // "41" also marks a deposit order.
        boolean isDeposit = false;
        try {
            for (HashMap<String, Object> map : order.getDiscountDesc()) {
                if (Integer.parseInt(map.get("type").toString().substring(0, 1)) == 4) {
                    isDeposit = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        // While a deposit order waits for the deposit (status 1) or the balance (status 12), the
        // goods label reads "current price", freight is hidden and the deposit row shows
        // total_price. In every other case the standard goods-total and freight rows are used.
        if (isDeposit && (order.getStatus() == 1 ||
                order.getStatus() == 12)) {
            tvGoodsLabel.setText("当前售价");
            rlFreight.setVisibility(View.GONE);
            rlDeposit.setVisibility(View.VISIBLE);
            tvDeposit.setText("¥" + String.valueOf(order.getTotal_price()));
        } else {
            tvGoodsLabel.setText("商品总价");
            rlFreight.setVisibility(View.VISIBLE);
            rlDeposit.setVisibility(View.GONE);
        }

        tvAllPrice.setText("¥" + String.valueOf(order.getGoodsTotalPrice()));
        tvCarryPrice.setText("+ ¥" + String.valueOf(order.getCarriage()));
        // The exact comparison works because minusPrice keeps its literal 0 whenever no type-1
        // discount was parsed.
        if (0.0d == minusPrice) {
            rlReducePrice.setVisibility(View.GONE);
        } else {
            rlReducePrice.setVisibility(View.VISIBLE);
            tvReduce.setText("- ¥" + String.valueOf(minusPrice));
        }
        // The amount to pay is total_price from the order as is. It is not computed from the
        // goods, freight and discount rows above.
        tvAllPayMoney.setText("¥" + String.valueOf(order.getTotal_price()));
        if (TextUtils.isEmpty(order.getRemark())) {
            viewNote.setVisibility(View.GONE);
        } else {
            viewNote.setVisibility(View.VISIBLE);
            tvNote.setText(order.getRemark());
        }

        // A new adapter each time, because the row price labels depend on the order's current
        // status.
        lvGoods.setAdapter(new GoodsListAdapter(this, order.getProperty()));
    }

    /**
     * Maps the status code to a label and to the bottom buttons. Button 3 holds the main action,
     * buttons 1 and 2 hold secondary ones, and hidden buttons are made INVISIBLE so the others
     * keep their places.
     */
    private void fillOrderStatus(Order order) {
        int status = order.getStatus();
        // Status 1 (awaiting payment) has three buttons: contact service, cancel after a yes/no
        // confirmation, and pay, which opens the method chooser.
        if (status == 1) {
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setText("联系客服");
            tvOrderButton1.setVisibility(View.VISIBLE);
            tvOrderButton1.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
            tvOrderButton2.setText("取消订单");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                    dialog.setHead("确认取消订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.show();
                }
            });

            // Repeats fillOrder's deposit scan. A deposit order shows "deposit pending" and "pay
            // deposit", any other order shows "awaiting payment" and "pay".
            boolean isDeposit = false;
            try {
                for (HashMap<String, Object> map : order.getDiscountDesc()) {
                    if (Integer.parseInt(map.get("type").toString().substring(0, 1)) == 4) {
                        isDeposit = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            if (isDeposit) {
                tvOrderStatus.setText("待支付定金");
                tvOrderButton3.setText("支付定金");
            } else {
                tvOrderStatus.setText("待付款");
                tvOrderButton3.setText("支付");
            }
        } else if (status == 2) {
            tvOrderStatus.setText("待发货");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3
                    .setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
        } else if (status == 3) {
            tvOrderStatus.setText("待收货");
            rlButtonStatus.setVisibility(View.VISIBLE);
            // The logistics button appears only when the order has a consignee name or phone, the
            // same test fillOrder uses for the address layout.
            if (TextUtils.isEmpty(order.getName()) && TextUtils.isEmpty(order.getPhone())) {
                tvOrderButton1.setVisibility(View.INVISIBLE);
                tvOrderButton2.setText("联系客服");
                tvOrderButton2.setVisibility(View.VISIBLE);
                tvOrderButton2
                        .setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2
                        .setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });
                tvOrderButton3.setText("确认收货");
                tvOrderButton3.setVisibility(View.VISIBLE);
                tvOrderButton3
                        .setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                        dialog.setTitle("是否确认收货");
                        dialog.addButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                acceptGoods();
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                tvOrderButton1.setText("联系客服");
                tvOrderButton1.setVisibility(View.VISIBLE);
                tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton1.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });
                tvOrderButton2.setText("查看物流");
                tvOrderButton2.setVisibility(View.VISIBLE);
                tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2
                        .setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens tracking with the transport number, carrier and order number taken
                        // from the order.
                        Intent intent = ShoppingLogisticsActivity.newIntent(
                                OrderDetailActivity.this, order.getIid(),
                                order.getTransport_number(),
                                order.getTransport_company(), order.getIndent_uid());
                        startActivity(intent);
                    }
                });
                tvOrderButton3.setText("确认收货");
                tvOrderButton3.setVisibility(View.VISIBLE);
                tvOrderButton3
                        .setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                        dialog.setTitle("是否确认收货");
                        dialog.addButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                acceptGoods();
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        } else if (status == 4) {
            tvOrderStatus.setText("待评价");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setText("联系客服");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2
                    .setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
            tvOrderButton3.setText("评价");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3
                    .setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = OrderCommentActivity.newIntent(
                            OrderDetailActivity.this, order.getIid(), order.getRid(),
                            order.getId());
                    startActivityForResult(intent, 100);
                }
            });
        } else if (status == 6) {
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderStatus.setText("订单已失效");
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                    dialog.setTitle("是否删除订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (status == 7) {
            tvOrderStatus.setText("交易完成");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                    dialog.setTitle("是否删除订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (status == 5) {
            rlButtonStatus.setVisibility(View.GONE);
            tvOrderStatus.setText("订单已删除");
        } else if (status == 8) {
            tvOrderStatus.setText("退款中");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
        } else if (status == 9) {
            tvOrderStatus.setText("退款完成");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                    dialog.setTitle("是否删除订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (status == 10) {
            tvOrderStatus.setText("待发货");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
        } else if (status == 11) {
            tvOrderStatus.setText("订单已失效");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                    dialog.setTitle("是否删除订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (status == 12) {
            tvOrderStatus.setText("待支付尾款");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setText("联系客服");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
            tvOrderButton3.setText("支付尾款");
            tvOrderButton3.setVisibility(View.VISIBLE);
            if (order.isEnd()) {
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payEnd(order.getId());
                    }
                });
            } else {
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPayEnd(order.getId());
                    }
                });
            }
        } else {
            rlButtonStatus.setVisibility(View.GONE);
            tvOrderStatus.setText("未知状态");
        }
    }

    /**
     * Sends a settle request of type 4 with the order id as key, using the current user role bound
     * to bindIid rather than the order's own iid and rid. A remaining time of 0 opens the balance
     * payment. Otherwise a dialog shows the time left, how many people have paid and the current
     * price.
     */
    private void checkPayEnd(final long orderId) {
        ShopSettleParam param = new ShopSettleParam();
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setKey(String.valueOf(orderId));
        param.setType(4);
        executeRequest(new ApiRequest(param, new MyResponseListener<OrderSettleResponse>(this) {
            @Override
            public void onResponse(OrderSettleResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.getRemainTime() == 0) {
                        payEnd(orderId);
                    } else {
                        final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                        dialog.setTitle("还有" + CommonDateUtils.formatTime(response.getRemainTime())
                                + "分钟到达支付时间,当前已有" + response.getBuyRoleNum()
                                + "人付款，当前售价为"
                                + response.getTotlePrice() + "元");
                        dialog.addButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        }));
    }

    /**
     * Asks the server to set status 6. Only after success does it call
     * OrderUtils.orderWaitPayCountDelete, change the local order and redraw, so a failed request
     * leaves the screen unchanged.
     */
    private void cancelOrder() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(6);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    OrderUtils.orderWaitPayCountDelete();
                    BaseUtils.showToast(OrderDetailActivity.this, "取消成功");
                    order.setStatus(6);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Asks the server to set status 4. On success the redraw swaps the receipt buttons for the
     * review button.
     */
    private void acceptGoods() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(4);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrderDetailActivity.this, "确认成功");
                    order.setStatus(4);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Asks the server to set status 5, then closes the screen. The closing result carries the
     * order with status 5, so the caller can drop it.
     */
    private void deleteOrder() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(5);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrderDetailActivity.this, "删除成功");
                    order.setStatus(5);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Runs after an SDK reports payment success. It sets status 10 on the server, then calls
     * OrderUtils.orderWaitPayCountDelete, updates the local order and redraws into the
     * awaiting-shipment layout.
     */
    private void updatePayComOrderStatus() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(10);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    OrderUtils.orderWaitPayCountDelete();
                    order.setStatus(10);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Creates the Alipay pay order on the server, using the order id as both gid and session. The
     * phone is added only when it is not empty. On success the returned string goes to aliPay.
     */
    private void aliPayOrderCreate() {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setGid(String.valueOf(order.getId()));
        if (!TextUtils.isEmpty(order.getPhone())) {
            param.setPhone(order.getPhone());
        }
        param.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest(param, new MyResponseListener<AlipayOrderCreateResponse>(
                this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // finish later overwrites this bare result code with RESULT_OK plus the order
                    // extra.
                    setResult(Activity.RESULT_OK);
                    aliPay(response.getRet());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Same request shape as the Alipay one, except the phone is always set. The response fields
     * ret1, ret, timestamp and sign are passed to weixinPay as prepay id, nonce string, timestamp
     * and signature.
     */
    private void weixinPayOrderCreate() {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setGid(String.valueOf(order.getId()));
        param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest(param, new MyResponseListener<WeixinPayOrderCreateResponse>(
                this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    weixinPay(response.getRet1(), response.getRet(),
                            response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Fetches the customer-service roles for the order's interest and opens a chat with the first
     * one. An empty list or a null first entry does nothing. A service role equal to the user's
     * own current role only shows a "can't chat with yourself" toast.
     */
    private void contactService() {
        CustomerServiceParam param = new CustomerServiceParam();
        param.setRid(order.getRid());
        param.setIid(order.getIid());
        executeRequest(new ApiRequest(param, new MyResponseListener<CustomerServiceResponse>(this) {
            @Override
            public void onResponse(CustomerServiceResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.getCustomerServices().size() > 0) {
                        CustomerServiceResponse.UserRole role =
                                response.getCustomerServices().get(0);
                        if (role == null) return;
                        if (role.getRid() != AppApplication.getCurrentUserRole(bindIid).getId()) {
                            toChat(response.getCustomerServices().get(0));
                        } else {
                            BaseUtils.showToast(OrderDetailActivity.this, "不能和自己聊天");
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Builds the channel id from both sides' user and role ids and reuses a stored conversation
     * for it. Otherwise it creates one of type 1 with the service's avatar, nickname and label,
     * and saves it before opening. ChatActivity receives the conversation as JSON in the "obj"
     * extra.
     */
    private void toChat(CustomerServiceResponse.UserRole userRole) {
        String channelId = ChatActivity.getChannelId(userRole.getUid(), userRole.getRid(),
                AppApplication.getUserId_2(), AppApplication.getCurrentUserRole(bindIid).getId());
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(
                AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setChannelId(channelId);
            conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            conversation.setAvatar(userRole.getImg_path());
            conversation.setName(userRole.getNickname());
            conversation.setType(1);
            conversation.setLatestMsgTime(System.currentTimeMillis());
            conversation.setLabel(userRole.getLabel());
            ConversationHandler.saveConversation(conversation);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        startActivity(intent);
    }

    /**
     * Balance payment runs in CreateOrderActivity under request code 101. onActivityResult expects
     * result code 100 and an "order_id" extra back.
     */
    private void payEnd(long orderId) {
        startActivityForResult(CreateOrderActivity.newInstance(this, orderId), 101);
    }

    /**
     * Registers this activity on the shared WeixinShareUtils instance before sending the request,
     * so the payment result comes back through call. onDestroy clears the registration.
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtils.payReq(null, null, prepayId, nonceStr, timeStamp, sign);
    }

    /**
     * WeChat payment result. Code 0 is the only case that updates the order; any other code just
     * dismisses the progress indicator.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            updatePayComOrderStatus();
        }
    }

    /**
     * Renders one goods row. It reads the activity's order field for its discount flags and
     * status, so rows always follow the order that fillOrder last set.
     */
    class GoodsListAdapter extends SuperAdapter<GoodsSerial> {

        /**
         * Used for both width and height of the requested image, so rows load square thumbnails.
         */
        private final int imageWidth;

        public GoodsListAdapter(Context context, List<GoodsSerial> myListData) {
            super(context, myListData);
            imageWidth = (int) OrderDetailActivity.this.getResources().getDimension(R.dimen.good_image);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: the holder is created once per inflated row and reused
            // through the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_order_detail, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            GoodsSerial serial = getItem(position);

            // The scan stops at the first entry whose type starts with 3 or 4, so at most one flag
            // is set. For example, entries typed "3..." then "4..." mark a flash sale only.
            boolean isDeposit = false, isFlashSale = false;
            List<HashMap<String, Object>> list = order.getDiscountDesc();
            try {
                for (HashMap<String, Object> map : list) {
                    int i = Integer.parseInt(map.get("type").toString().substring(0, 1));
                    if (i == 3) {
                        isFlashSale = true;
                        break;
                    } else if (i == 4) {
                        isDeposit = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            // The flash-sale label wins. The deposit price is shown only while the order is in
            // status 1 or 12, and every other case shows the real price.
            if (isFlashSale) {
                holder.tvGoodPrice.setText("秒杀¥" + String.valueOf(serial.getRealPrice()));
            } else if (isDeposit && (order.getStatus() == 1 ||
                    order.getStatus() == 12)) {
                holder.tvGoodPrice.setText("定金¥" + String.valueOf(serial.getDepositPrice()));
            } else {
                holder.tvGoodPrice.setText("¥" + String.valueOf(serial.getRealPrice()));
            }
            // Deposit orders have their name prefixed with a red group-buy tag in every status,
            // not only while payment is pending.
            if (isDeposit) {
                holder.tvGoodDesc.setText(Html.fromHtml(processHtmlString("[团购]")
                        + serial.getGoodsName()));
            } else {
                holder.tvGoodDesc.setText(serial.getGoodsName());
            }

            holder.tvGoodCount.setText("×" + String.valueOf(serial.getNum()));
            holder.tvGoodType.setText(MyJsonUtil.getValueString(serial.getProperty(), "  "));
            // Requests an image resized to imageWidth square, then rounds its corners with the
            // shared transformation.
            Glide.with(context).load(BaseUtils.transformImageUrl(serial.getImage(), imageWidth,
                    imageWidth)).placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation).into(holder.ivGood);
            return convertView;
        }
    }

    /**
     * Wraps text in an HTML font tag. For example, processHtmlString("[团购]") gives <font
     * color="#ff5350">[团购]</font>, which Html.fromHtml renders in red.
     */
    private String processHtmlString(String str, String color) {
        return "<font " + "color=\"" + color + "\">" + str + "</font>";
    }

    private String processHtmlString(String str) {
        return processHtmlString(str, "#ff5350");
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        final ImageView ivGood;
        final TextView tvGoodDesc,
                tvGoodType,
                tvGoodCount,
                tvGoodPrice;

        public ViewHolder(View itemView) {
            ivGood = (ImageView) itemView.findViewById(R.id.iv_good);
            tvGoodDesc = (TextView) itemView.findViewById(R.id.tv_good_desc);
            tvGoodType = (TextView) itemView.findViewById(R.id.tv_good_type);
            tvGoodCount = (TextView) itemView.findViewById(R.id.tv_good_count);
            tvGoodPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
            // Every row gets the same white background when its holder is created.
            itemView.setBackgroundResource(R.drawable.item_ground_normal_white);
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground. onPostExecute
     * reads the result on the UI thread.
     */
    private void aliPay(final String orderInfo) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objs) {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                String result = alipay.pay(orderInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult pr = new PayResult(result);
                String resultStatus = pr.getResultStatus();
                dismissProgress();
                // Only "9000" leads to the server status update. "8000" shows a "payment result
                // being confirmed" toast and leaves the order unchanged. Any other status shows
                // "payment failed".
                if (TextUtils.equals(resultStatus, "9000")) {
                    updatePayComOrderStatus();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Handles the pay chooser. The dialog is dismissed before the server pay order is created, so
     * it is not left showing over the SDK screens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_pay_order) {
            payDialog.show();
        } else if (id == R.id.pay_weixin) {
            payDialog.dismiss();
            weixinPayOrderCreate();
        } else if (id == R.id.pay_ali) {
            payDialog.dismiss();
            aliPayOrderCreate();
        }
    }

    /**
     * Request 100 (review) with RESULT_OK and an "indent" extra replaces the shown order. Request
     * 101 (balance payment) uses the custom result code 100 and a non-empty "order_id" extra, and
     * then sets status 10 locally without a server call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                Order newOrder = (Order) data.getSerializableExtra("indent");
                if (newOrder != null) {
                    this.order = newOrder;
                    fillOrder(order);
                }
            }
        }
        if (resultCode == 100 && requestCode == 101) {
            if (!TextUtils.isEmpty(data.getStringExtra("order_id")) && order != null) {
                order.setStatus(10);
                fillOrder(order);
            }
        }
    }

    /**
     * Sets the result before super.finish, so the caller always gets the latest order, whatever
     * way the screen closes.
     */
    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    /**
     * Cancels a running Alipay task and unregisters the WeChat callback from the shared instance,
     * so no payment result reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
    }
}
