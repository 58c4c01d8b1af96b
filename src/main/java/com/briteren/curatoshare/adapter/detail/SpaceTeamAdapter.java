/*
 * Lists team members in a RecyclerView, each row showing an avatar, name, position and email taken
 * from one SpaceTeamMember. onCreateViewHolder inflates the member row through createMemberHolder,
 * and onBindViewHolder fills it through bindMember. bindMember and getItemCount both read the
 * members list, which setMembers replaces before refreshing all rows.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.SpaceTeamMember;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class SpaceTeamAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<SpaceTeamMember> members;

    public SpaceTeamAdapter(Context context, ArrayList<SpaceTeamMember> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Starts the avatar load, then copies three text fields from the member at position, which
     * must be below members.size(). The row tag records the index of the most recent bind.
     */
    public void bindMember(@NonNull MemberViewHolder holder, int position) {
        CommonUtils.loadImageWithDefaultError(members.get(position).headImgUrl, holder.avatar);
        holder.name.setText(members.get(position).name);
        holder.position.setText(members.get(position).position);
        holder.email.setText(members.get(position).email);
        holder.itemView.setTag(position);
    }

    /**
     * The local variable named View hides the View type name inside this method. The view is
     * inflated unattached because RecyclerView adds it to parent itself, and viewType is ignored.
     */
    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        View View = LayoutInflater.from(context).inflate(R.layout.item_space_member, parent, false);
        return new MemberViewHolder(View);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMemberHolder is the only source of holders for this
        // adapter.
        bindMember((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Only the reference is kept, so later edits to the passed list show up on the next bind.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setMembers(ArrayList<SpaceTeamMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    /**
     * Here the position field is the TextView for the member's position text, not the adapter
     * index.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;

        private final TextView name;

        private final TextView position;

        private final TextView email;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_space_member_avatar);
            name = itemView.findViewById(R.id.item_space_member_name);
            position = itemView.findViewById(R.id.item_space_member_position);
            email = itemView.findViewById(R.id.item_space_member_email);
        }

    }

}
