/*
 * Binds Person entries to custom_friend_item rows, showing each friend's name, email and picture.
 * Each holder stores the bound person's user id as a string. A tap on the row passes that id to
 * FriendAlarmActivity.onFriendSelected. The adapter reads from the list it was given, so the owner
 * must notify it after changing that list.
 */
package com.meltenia.urpopup.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltenia.urpopup.Activities.FriendAlarmActivity;
import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.R;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.MyViewHolder> {

    public Context mContext;
    public List<Person> personList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView dp;
        public TextView fb_name, email;
        /**
         * Set in onBindViewHolder and null until the first bind. Recycling a holder overwrites it,
         * so a tap reports the person currently shown.
         */
        public String id;


        public MyViewHolder(View view) {
            super(view);
            dp = view.findViewById(R.id.list_friend_dp);
            fb_name = view.findViewById(R.id.list_friend_fb_name);
            email = view.findViewById(R.id.list_friend_email);
            // The listener is attached once when the holder is created and reads id at click time,
            // not at creation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendAlarmActivity.onFriendSelected(id);
                }
            });
        }
    }


    public FriendListAdapter(Context mContext, List<Person> personList) {
        this.mContext = mContext;
        this.personList = personList;
    }

    @Override
    public FriendListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_friend_item, parent, false);

        return new FriendListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FriendListAdapter.MyViewHolder holder, int position) {
        Person friend = personList.get(position);
        holder.fb_name.setText(friend.getFbName());
        holder.email.setText(friend.getEmail());
        // For example, a user id of 42 is stored as "42", the form the click handler passes on.
        holder.id = String.valueOf(friend.getUserid());
        // Glide loads the picture asynchronously into the holder's image view, using that view's
        // context.
        Glide.with(holder.dp.getContext()).load(friend.getFBDpUrl()).into(holder.dp);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so items added elsewhere appear only
        // after the adapter is notified.
        return personList.size();
    }

}
