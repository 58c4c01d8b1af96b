/*
 * Lists messages of every type, and opens the page that each row's button points to. Each row
 * callback builds a Bundle and starts an activity, or hands a share URL or a package to a router.
 * SystemPushFragment reuses all of these handlers for its own message type.
 */
package com.briteren.curatoshare.fragment.push;

import android.os.Bundle;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.bean.push.PushMessage;

import java.util.ArrayList;

import unnamed.IntentNavigator;
import unnamed.PushMessageAdapter2;
import unnamed.UrlRouter;

/**
 * 全部消息：每条消息的按钮打开它所指的页面
 */
public class MessagePushFragment extends PushListFragment implements PushMessageAdapter2.OnItemClickListener {
    private final PushMessageAdapter2 rowAdapter = new PushMessageAdapter2();

    /**
     * 0 asks for the messages of every type.
     */
    @Override
    protected int getMessageType() {
        return 0;
    }

    @Override
    protected int getTitleRes() {
        return R.string.push_title_all;
    }

    @Override
    protected void registerRows() {
        adapter.register(PushMessage.class, rowAdapter);
        rowAdapter.setOnItemClickListener(this);
    }

    /**
     * Puts the id under the "id" key before opening the activity.
     */
    private void openWithId(Class<?> clz, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        openActivityWithExtras(clz, bundle);
    }

    /**
     * Puts the type under the "type" key before opening the activity.
     */
    private void openWithType(Class<?> clz, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        openActivityWithExtras(clz, bundle);
    }

    @Override
    public void onInvoiceSelected(String invoiceId) {
        openActivity(InvoiceManagerActivity.class);
    }

    @Override
    public void onOrderSelected(String orderId) {
        openWithId(OrderActivity.class, orderId);
    }

    @Override
    public void onMemberLevelSelected(int level) {
        openActivity(MemberCenterActivity.class);
    }

    @Override
    public void onEquitySelected() {
        openWithType(BenefitManagerActivity.class, 4);
    }

    @Override
    public void onCouponSelected(int couponType) {
        openWithType(BenefitManagerActivity.class, 2);
    }

    @Override
    public void onShareSelected(String url, String title, String content, String imageUrl) {
        UrlRouter.getInstance().openShareUrl(activity, url, title, content, imageUrl);
    }

    // 预约参观：我的到访
    @Override
    public void onRead() {
        openWithType(OrderManagerActivity.class, 1);
    }

    // 优惠券转让：转赠记录
    @Override
    public void onReadMarked() {
        openActivity(SendHistoryActivity.class);
    }

    @Override
    public void onCouponFieldSelected(String couponFieldId) {
        Bundle bundle = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(couponFieldId);
        bundle.putStringArrayList("id", ids);
        openActivityWithExtras(GDGFieldListActivity.class, bundle);
    }

    @Override
    public void onLocationSelected(double latitude, double longitude, String localName, String regionAddress,
                                   String detailAddress, String fullAddress) {
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lon", longitude);
        bundle.putString("areaName", localName);
        bundle.putString("district", regionAddress);
        bundle.putString("address", detailAddress);
        bundle.putString("copyAddress", fullAddress);
        openActivityWithExtras(CpassMapActivity.class, bundle);
    }

    @Override
    public void onExhibitionOrderSelected(String exhibitionOrderId) {
        openWithId(ExhibitionOrderActivity.class, exhibitionOrderId);
    }

    @Override
    public void onMemberPackageSelected(String packageId) {
        new IntentNavigator(activity).openPackageDetail(packageId);
    }
}
