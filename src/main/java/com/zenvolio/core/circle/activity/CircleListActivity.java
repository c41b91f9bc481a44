/*
 * Shows a list of clubs for a role and lets a tap either open the club or hand the club on,
 * depending on the int extra "type". For the signed-in role's own list (isOwner), clubs are first
 * read from the local database on a background task, then refreshed from the server by
 * userRoleCircles, which also rewrites the local copy. For another role's list, only the server
 * request runs and nothing is stored. The items list is shared by the adapter, loadData and
 * userRoleCircles, and each change to it is followed by notifyDataSetChanged. The server reply
 * also fills createCircleMessage, which decides what the create-club button does.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.circle.adapter.CircleListAdapter;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.network.restful.api.request.circle.UsersCreateClubVerifyParam;
import com.zenvolio.core.network.restful.api.request.circle.UsersCreateClubVerifyResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends AppBarActivity {

  /**
   * Stays true only when the "id" extra equals the current role's id. When false, server results
   * are not saved locally, no empty view is added, and results from child screens trigger no
   * refresh.
   */
  private boolean isOwner = true;
  /**
   * Copied from the "feed_string" extra in onCreate and passed on to FeedPublishActivity when a
   * row is tapped with type 1.
   */
  private String feedString = "";

  private ListView listView;
  /**
   * The single backing list of the adapter; both the cached load and the server reply write into
   * it on the main thread.
   */
  private List<LocalClub> items = new ArrayList<>();
  private CircleListAdapter adapter;
  /**
   * Chooses what a row tap does: 1 reposts a feed into the club, 2 returns the club to the caller,
   * 3 sends content to the club chat, 4 returns a club card, and any other value (default 0) opens
   * club info.
   */
  private int type;
  /**
   * Role whose clubs are listed, from the "id" extra; compared with the current role to set
   * isOwner.
   */
  private long roleId;
  /**
   * Empty until a server reply arrives; when non-empty, tapping create shows it as a toast instead
   * of asking the server for permission.
   */
  private String createCircleMessage = "";
  /**
   * Held so onDestroy can cancel the local database read.
   */
  private AsyncTask asyncTask;
  /**
   * From the "club_send_type" extra; only used as the switch key of sendMessage when type is 3.
   */
  private int circleSendType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_clubs);
    setAppBarTitle(getIntent().getStringExtra("extra_title"));
    type = getIntent().getIntExtra("type", 0);
    roleId = getIntent().getLongExtra("id", 0);
    feedString = getIntent().getStringExtra("feed_string");
    this.circleSendType = getIntent().getIntExtra("club_send_type", 0);
    // Must run after the extras are read, because initView branches on type and roleId.
    initView();
  }

  private void initView() {
    listView = (ListView) findViewById(R.id.listView);
    adapter = new CircleListAdapter(items, this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 1) {
          Intent intent = new Intent(CircleListActivity.this, FeedPublishActivity.class);
          // The tapped club's id and logo go to the publish screen together with feedString,
          // marked with "from_club_repost".
          intent.putExtra("apiCid", items.get(position).getId());
          intent.putExtra("club_logo", items.get(position).getImgPath());
          intent.putExtra("feed_string", feedString);
          intent.putExtra("from", "from_club_repost");
          startActivity(intent);
          // Closing the picker means going back from the publish screen skips this list.
          finish();
        } else if (type == 2) {
          Intent intent = new Intent();
          intent.putExtra("apiCid", items.get(position).getId());
          intent.putExtra("club_logo", items.get(position).getImgPath());
          // Type 2 acts as a picker: the caller gets the club id and logo through
          // onActivityResult.
          setResult(RESULT_OK, intent);
          finish();
        } else if (type == 3) {
          LocalClub clcub = items.get(position);
          String channelId = ChatActivity.getClubChatChannelId(clcub.getId());

          // Looks up the club chat conversation by the current role id and the channel id derived
          // from the club id. If none exists, one is built with conversation type 3 and zero
          // unread and saved, so sendMessage always gets a stored conversation.
          MessageConversation conversation = ConversationHandler.getConversationByChannelId(
              BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
          if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setAvatar(clcub.getImgPath());
            conversation.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
            conversation.setType(3);
            conversation.setChannelId(channelId);
            conversation.setName(clcub.getClubName());
            conversation.setIsNotify(true);
            conversation.setUnreadNumber(0);
            ConversationHandler.saveConversation(conversation);
          }
          // The send type comes from circleSendType, not from the tapped row position.
          sendMessage(conversation, circleSendType);
        } else if (type == 4) {
          LocalClub localClub = items.get(position);
          if (localClub != null) {
            // Only shows a confirmation; the club is returned to the caller only if the user
            // agrees.
            sendCircleCard(localClub);
          }
        } else {
          // Default case: opens club info with request code 100. The club id is also turned into
          // its chat channel id.
          Intent intent = new Intent(CircleListActivity.this, CircleInfoActivity.class);
          intent.putExtra("apiCid", items.get(position).getId());
          intent.putExtra("channel_id",
              ChatActivity.getClubChatChannelId(items.get(position).getId()));
          startActivityForResult(intent, 100);
        }
      }
    });
    // The activity is the click listener; onClick handles the create button and passes other views
    // to the superclass.
    findViewById(R.id.createClub).setOnClickListener(this);
    if (roleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
      isOwner = false;
      // For another role's list there is no local cache to read, so the server list is fetched
      // with true as the last argument of executeRequest.
      userRoleCircles(true);
      findViewById(R.id.createClub).setVisibility(View.GONE);
    } else {
      if (type == 1 || type == 2 || type == 3 || type == 4) {//引用feed不能创建圈子
        findViewById(R.id.createClub).setVisibility(View.GONE);
      } else {
        findViewById(R.id.createClub).setVisibility(View.VISIBLE);
      }
      // For the owner, the cached clubs are read first and the server refresh starts from
      // onPostExecute.
      loadData();
    }
  }

  private void loadData() {
    BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<LocalClub>>() {
      @Override
      protected List<LocalClub> doInBackground(Object... params) {
        // Runs off the main thread. It uses the current role id, which equals roleId on this path
        // because loadData is only called for the owner.
        return CircleHandler.getClubs(BaseApplication.getCurrentUserRole(getBindIid()).getId());
      }

      @Override
      protected void onPostExecute(List<LocalClub> clubs) {
        // An empty or null cache fetches from the server with true; a non-empty cache is shown
        // right away and then refreshed with false.
        if (clubs == null || clubs.size() == 0) {
          userRoleCircles(true);
        } else {
          // Appends to items; the later server reply clears items before refilling, so cached rows
          // are not shown twice.
          items.addAll(clubs);
          adapter.notifyDataSetChanged();
          userRoleCircles(false);
        }
      }
    });
  }

  private void setEmptyView() {
    // Checks for an existing empty view so repeated replies or errors never add a second one to
    // the parent.
    if (listView.getEmptyView() == null) {
      if (isOwner) {
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,
            R.drawable.empty_ic_club, "你还没有加入圈子（▼へ▼メ)");
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emptyView.setLayoutParams(params);
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.createClub) {
      // Once the server has supplied a message, the button only shows that text. While it is still
      // empty, each tap asks the server.
      if (!TextUtils.isEmpty(createCircleMessage)) {
        BaseUtils.showToast(getApplicationContext(), createCircleMessage);
      } else {
        checkCreateCirclePermission();
      }
    } else {
      super.onClick(v);
    }
  }

  /**
   * Asks the server whether the current account may create a club. If the response flag is set,
   * CircleCreateActivity opens with request code 101. Otherwise a dialog names the role returned
   * by the server and offers to chat with it. A reply that is not a success shows a server error
   * toast.
   */
  public void checkCreateCirclePermission() {
    UsersCreateClubVerifyParam param =
        new UsersCreateClubVerifyParam(BaseApplication.getAccessToken());
    executeRequest(new ApiRequest(param,
        new MyResponseListener<UsersCreateClubVerifyResponse>(CircleListActivity.this) {
          @Override
          public void onResponse(final UsersCreateClubVerifyResponse response) {
            super.onResponse(response);
            if (response.isSuccess()) {
              if (response.isFlag()) {
                Intent intent = new Intent(CircleListActivity.this, CircleCreateActivity.class);
                // Request code 101 is handled in onActivityResult: a RESULT_OK from it reloads the
                // list for the owner.
                CircleListActivity.this.startActivityForResult(intent, 101);
              } else {
                final TextDialog dialog =
                    new TextDialog().create(CircleListActivity.this);
                dialog.setTitle("请联系" + response.getRole().getNickname() + "申请创建圈子的权限");
                dialog.addButton("否", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialog.dismiss();
                  }
                });
                dialog.addButton("联系管理员", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CircleListActivity.this, ChatActivity.class);
                    intent.putExtra("from", 1);
                    // Builds a Contact from the role in the response so ChatActivity can open a
                    // one-to-one chat with it (extras "from" 1, "type" 1).
                    Contact contact = new Contact();
                    contact.setId(response.getRole().getId());
                    contact.setUserId(response.getRole().getUid());
                    contact.setImgPath(response.getRole().getImgPath());
                    contact.setNickename(response.getRole().getNickname());
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    CircleListActivity.this.startActivity(intent);
                  }
                });
              }
            } else {

              BaseUtils.showToast(CircleListActivity.this, "服务器出错");
            }
          }
        }, new MyResponseErrorListener(CircleListActivity.this) {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Only delegates; the base error listener does all error handling here.
            super.onErrorResponse(error);
          }
        }));
  }

  /**
   * Asks for confirmation before returning the club. On yes, the caller receives the whole
   * LocalClub as JSON under "club" with RESULT_OK, and this screen closes.
   */
  public void sendCircleCard(final LocalClub localClub) {
    final TextDialog dialog = new TextDialog().create(CircleListActivity.this);
    dialog.setTitle("确定发送" + localClub.getClubName() + "的名片到当前聊天？");
    dialog.addButton("否", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.addButton("是", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("club", MyGsonUtils.toJson(localClub));
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * Fetches up to 100 clubs of roleId from the server and replaces items with them. For the owner
   * it also mirrors them into the database. isDialog is passed unchanged as the last argument of
   * executeRequest.
   */
  private void userRoleCircles(boolean isDialog) {
    RolesClubListParam param =
        new RolesClubListParam(BaseApplication.getAccessToken());
    param.setApiRid(roleId);
    param.setApiNumber(100);
    param.setApiIsHomePage(true);
    // A query timestamp of 0 together with the home-page flag requests the list from its start;
    // there is no paging here, so a role with more than 100 clubs shows only the first 100.
    param.setApiQueryTimestamp(0L);
    executeRequest(new ApiRequest(param,
        new MyResponseListener<RolesClubListResponse>(CircleListActivity.this) {
          @Override
          public void onResponse(RolesClubListResponse response) {
            super.onResponse(response);
            // Runs before the success check, so the empty view is set up even when the reply
            // reports failure.
            setEmptyView();
            // On failure items keep whatever the local cache loaded, and createCircleMessage stays
            // unchanged.
            if (!response.isSuccess())
              return;
            if (isOwner) {
              // Deletes all stored clubs of the current role before saving the new ones, so clubs
              // no longer on the server list do not survive locally.
              CircleHandler
                  .deleteClubsByRid(BaseApplication.getCurrentUserRole(bindIid).getId());
            }
            // Clearing drops the cached rows added by loadData. For example, 3 cached clubs and a
            // reply with 2 leave exactly 2 rows.
            items.clear();
            for (RolesClub rolesClub : response.getRolesClubs()) {
              LocalClub club = new LocalClub();
              // Each row merges club fields from the Club object with the role-specific join time
              // and club role from RolesClub.
              Club c = rolesClub.getClub();
              club.setId(c.getId());
              club.setLoc(c.getLoc());
              club.setMemberNum(c.getMemberNum());
              club.setAddTime(rolesClub.getAddTime());
              club.setAnnouncement(c.getAnnouncement());
              club.setClubCode(c.getClubCode());
              club.setClubDesc(c.getClubDesc());
              club.setClubName(c.getClubName());
              club.setCreateDate(c.getCreateDate());
              club.setFeedNum(c.getFeedNum());
              club.setType(c.getType());
              club.setStatus(c.getStatus());
              // Stamped with the current role id even for another role's list; in that case the
              // club is only shown, not saved.
              club.setRoleid(BaseApplication.getCurrentUserRole(bindIid).getId());
              club.setImgPath(c.getImgPath());
              club.setClubRole(rolesClub.getClubRole());
              club.setUseRoleClubRole(rolesClub.getClubRole());
              if (isOwner)
                CircleHandler.saveClub(club);
              items.add(club);
            }
            adapter.notifyDataSetChanged();
            // Set after the loop; a null message counts as empty in onClick, so the permission
            // check still runs.
            createCircleMessage = response.getCreateClubMessage();
          }
        }, new MyResponseErrorListener(CircleListActivity.this) {
          @Override
          public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // A network error also sets up the empty view, so an owner with no clubs sees it
            // instead of a blank list.
            setEmptyView();
          }
        }), isDialog);
  }


  /**
   * The position parameter receives circleSendType. Each case reads its extras, then shows a
   * confirm dialog named after the conversation. For cases 2, 5, 6, 7, 8 and 9, "yes" builds a
   * MessageBody, sends it with sendGroupMessage as the current role, sets RESULT_OK, finishes and
   * shows a toast. Case 4 instead hands the conversation back to the caller. Any other value shows
   * nothing, so the tap has no visible effect.
   */
  private void sendMessage(final MessageConversation conversation, int position) {
    if (conversation == null) {
      return;
    }
    // Assigned at most once on each path (cases 2 and 8), which a final local allows across switch
    // cases.
    final String json;
    // An effectively final copy so the anonymous click listeners can capture the conversation.
    final MessageConversation finalConversation = conversation;
    switch (position) {
      case 4://会话交给调用方处理
        final TextDialog dialog7 = new TextDialog().create(this);
        dialog7.setTitle("确定发送给：" + finalConversation.getName());
        dialog7.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog7.dismiss();
          }
        });
        dialog7.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog7.dismiss();
            // Case 4 sends nothing itself: the caller receives the conversation as JSON plus the
            // untouched "obj" extra and does the sending.
            String forwardObj = getIntent().getStringExtra("obj");
            Intent intent = new Intent();
            intent.putExtra("MessageConversation", MyGsonUtils.toJson(finalConversation));
            intent.putExtra("obj", forwardObj);
            setResult(RESULT_OK, intent);
            finish();
          }
        });
        break;
      case 7://纯文字转发
        // The "url" extra is sent as the plain text of a message with body type 1.
        final String url = getIntent().getStringExtra("url");
        final TextDialog dialog1 = new TextDialog().create(this);
        dialog1.setTitle("确定发送给：" + finalConversation.getName());
        dialog1.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog1.dismiss();
          }
        });
        dialog1.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog1.dismiss();
            MessageBody body = new MessageBody();
            body.text = url;
            body.type = 1;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });

        break;
      case 2://feed引用转发
        // Parsed into a Feed only when "yes" is tapped, so malformed JSON surfaces at that moment.
        json = getIntent().getStringExtra("feed_string");
        final TextDialog dialog2 = new TextDialog().create(this);
        dialog2.setTitle("确定发送给：" + finalConversation.getName());
        dialog2.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog2.dismiss();
          }
        });
        dialog2.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog2.dismiss();
            MessageBody body = new MessageBody();
            body.feedString = MyGsonUtils.gson.fromJson(json, Feed.class);
            body.type = 7;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });
        break;
      case 9://视频转发
        final String videoUrl = getIntent().getStringExtra("video_url");
        // The long extra (default 0) is narrowed to int for videoLength; the thumbnail comes from
        // "imageUrl" at click time.
        final long length = getIntent().getLongExtra("video_length", 0);

        final TextDialog dialog3 = new TextDialog().create(this);
        dialog3.setTitle("确定发送给：" + finalConversation.getName());
        dialog3.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog3.dismiss();
          }
        });
        dialog3.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog3.dismiss();
            MessageBody body = new MessageBody();
            body.videoImageUrl = getIntent().getStringExtra("imageUrl");
            body.videoUrl = videoUrl;
            body.videoLength = (int) length;
            body.type = 4;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });
        break;
      case 6://图片转发
        // The image is forwarded by URL only, as body type 2.
        final String imageUrl1 = getIntent().getStringExtra("imageUrl");
        final TextDialog dialog4 = new TextDialog().create(this);
        dialog4.setTitle("确定发送给：" + finalConversation.getName());
        dialog4.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog4.dismiss();
          }
        });
        dialog4.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog4.dismiss();
            MessageBody body = new MessageBody();
            body.imageUrl = imageUrl1;
            body.type = 2;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });
        break;
      case 5://运营卡片转发
        final String obj = getIntent().getStringExtra("obj");
        final TextDialog dialog5 = new TextDialog().create(this);
        dialog5.setTitle("确定发送给：" + finalConversation.getName());
        dialog5.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog5.dismiss();
          }
        });
        dialog5.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog5.dismiss();
            MessageBody body = new MessageBody();
            // The share message's title, description, image and link are copied into an
            // OperateCard (link goes into setP, aid fixed at 2) and sent as body type 11.
            OperateShareMsg shareMsg = MyGsonUtils.gson.fromJson(obj, OperateShareMsg.class);
            OperateCard operateCard = new OperateCard();
            operateCard.setTitle(shareMsg.getTitle());
            operateCard.setDesc(shareMsg.getDesc());
            operateCard.setImgUrl(shareMsg.getImgUrl());
            operateCard.setP(shareMsg.getLink());
            operateCard.setAid(2);
            body.operateCardString = operateCard;
            body.type = 11;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });
        break;
      case 8://分享卡片转发
        // Reuses json for the "card_obj" extra, parsed into a CommonCard and sent as body type 12.
        json = getIntent().getStringExtra("card_obj");
        final TextDialog dialog6 = new TextDialog().create(this);
        dialog6.setTitle("确定发送给：" + finalConversation.getName());
        dialog6.addButton("否", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog6.dismiss();
          }
        });
        dialog6.addButton("是", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog6.dismiss();
            MessageBody body = new MessageBody();
            body.cardString = MyGsonUtils.gson.fromJson(json, CommonCard.class);
            body.type = 12;
            ChatActivity.sendGroupMessage(body, finalConversation,
                BaseApplication.getCurrentUserRole(bindIid));
            setResult(RESULT_OK);
            finish();
            BaseUtils.showToast(getApplicationContext(), "已发送");
          }
        });
        break;
    }
  }


  @Override
  protected void onDestroy() {
    // cancel(true) stops onPostExecute from running after the screen is gone, so it cannot touch
    // the adapter or start a request.
    if (asyncTask != null) {
      asyncTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the info screen (100) and the create screen (101) can lead to a refresh; any other
    // request code returns early.
    switch (requestCode) {
      case 100:
        break;
      case 101:
        break;
      default:
        return;
    }
    // A successful child result reloads the owner's list from the server with false; for another
    // role's list nothing reloads.
    if (resultCode == RESULT_OK && isOwner) {
      userRoleCircles(false);
    }
  }
}
