/*
 * Holds a response with error and message strings and a list of coupon records. Their dates,
 * counts and status are all kept as strings.
 */
package com.dalnenix.util;

import java.util.List;

public class GiftList {
    /**
     * No initializer, so this stays null until assigned, unlike the lists in FriendsList and
     * GroupList.
     */
    public List<JiangQuan> data;
    public String error;
    public String message;
    public static class JiangQuan{
        public String picture;
        public String receipttime;
        public String receiveendtime;
        public String receivestarttime;
        public String standard;//标准
        public String status;//状态
        public String sum;//数量
        public String ticketend;//到期
        public String ticketid;//优惠券id
        public String ticketname;//优惠券名
        public String ticketplace;//门店
        public String ticketstart;//领取
        public String ticketstyle;//优惠券类别
        public String ticketuse;//使用
        public String usenum;//使用数量
        public String userid;//用户id
    }
}
