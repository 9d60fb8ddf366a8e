/*
 * Lists the users passed in the "USERS" extra and lets each row be edited, unbound or opened to
 * add another binding. initView wires the two add buttons and back. It then gives the RecyclerView
 * an anonymous ListAdapter whose convert fills a row from a User and whose setListener attaches
 * the per-row click listeners. Those listeners receive the adapter and the row position, and they
 * reach the screen through the adapter's activity field.
 */
package com.example.gn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.User;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;

public class ListBindUsersActivity extends BaseActivity {

    public RecyclerView userListView;
    public ArrayList<User> users;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_bind_users;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // The list comes only from the launching intent; initData loads nothing.
        users = getIntent().getParcelableArrayListExtra("USERS");
        // Both add controls open BindUserActivity in the same way.
        findViewById(R.id.btn_add_bind_user).setOnClickListener(v -> {
            util.ActivityHelper.startActivity(ListBindUsersActivity.this, BindUserActivity.class);
        });
        findViewById(R.id.add_bind).setOnClickListener(v -> {
            util.ActivityHelper.startActivity(ListBindUsersActivity.this, BindUserActivity.class);
        });
        findViewById(R.id.back).setOnClickListener(v -> {
            this.finish();
        });
        userListView = findViewById(R.id.users);
        userListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inside this anonymous class, this refers to the adapter, not the screen.
        userListView.setAdapter(new ListAdapter(users, this, R.layout.list_binded_users_item) {
            @Override
            public void convert(BaseViewHolder helper, Object item, int position) {
                // Items are cast without a check, so every entry in users must be a User.
                User user = (User) item;

                TextView nickname = helper.getView(R.id.nickname);
                TextView phone = helper.getView(R.id.phone);
                ImageView edit = helper.getView(R.id.edit);
                ImageView avatar = helper.getView(R.id.avatar);

                // Type 1 rows get the edit button; all other rows hide it with GONE, so it takes
                // no space.
                if (user.getType() == 1)
                    edit.setVisibility(View.VISIBLE);
                else
                    edit.setVisibility(View.GONE);

                // TextUtils.isEmpty is true for null as well as "", so either case falls back to
                // the fixed name.
                nickname.setText(TextUtils.isEmpty(user.getNickname()) ? "用户1234" : user.getNickname());
                phone.setText(user.getUsername());
                // Without a header path, the placeholder depends on the type: the default head for
                // type 1 and the unbound head otherwise. With a path such as "a.png", the image is
                // loaded from APP.url("image/") followed by "a.png".
                if (TextUtils.isEmpty(user.getHeaderurl())) {
                    if (user.getType() == 1)
                        avatar.setImageResource(R.mipmap.defauly_head);
                    else
                        avatar.setImageResource(R.mipmap.unbound_user_head);
                } else {
                    util.ActivityHelper.loadImage(ListBindUsersActivity.this.context, new StringBuilder(APP.url("image/")).append(user.getHeaderurl()).toString(), avatar);
                }
                SwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                // The unbind view is revealed from the row's right edge and, in PullOut mode,
                // slides in together with the row rather than being uncovered beneath it.
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, helper.getView(R.id.slide_unbind));
            }

            @Override
            public void setListener(BaseViewHolder holder, int position) {
                // The position is captured when the row binds and is handed to each listener
                // together with the adapter.
                holder.getView(R.id.slide_unbind).setOnClickListener(new UnbindUserClickListener(this, position));
                holder.getView(R.id.edit).setOnClickListener(new ShowUserLocationClickListener(this, position));
            }
        });
    }

    /**
     * The bound-users list's adapter; its row listeners (UnbindUserClickListener,
     * ShowUserLocationClickListener) reach the screen through activity.
     */
    public abstract static class ListAdapter extends CommonAdapter {
        /**
         * The screen the row listeners act on; it is set in the constructor, before any row is
         * bound.
         */
        public final ListBindUsersActivity activity;

        public ListAdapter(java.util.List data, ListBindUsersActivity activity, int layoutId) {
            super(data, activity, layoutId);
            this.activity = activity;
        }
    }
}
