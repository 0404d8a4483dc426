/*
 * Holds error and message strings and a data list of result_list entries that starts empty. Each
 * result_list keeps every value as a String and pairs each field with a getter and setter that
 * read and write it directly, with no checks or conversion.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

/*
 * 数据对象，通过Json解析后封装的对象
 */
public class TicketListData {
	public String error;
	public String message;
	/**
	 * Starts as an empty ArrayList, so a loop over it runs zero times before entries are added;
	 * reassigning the field can still store null.
	 */
	public List<result_list> data = new ArrayList<result_list>();

	/**
	 * Static nested, so entries can be created without a TicketListData instance; some fields are
	 * declared after the accessors, which Java allows because declaration order does not affect
	 * access.
	 */
	public static class result_list {
		public String id;
		public String ticketid;
		public String userid;

		public String getTicketid() {
			return ticketid;
		}

		public void setTicketid(String ticketid) {
			this.ticketid = ticketid;
		}

		public String getTicketstyle() {
			return ticketstyle;
		}

		public void setTicketstyle(String ticketstyle) {
			this.ticketstyle = ticketstyle;
		}

		public String getTicketstart() {
			return ticketstart;
		}

		public void setTicketstart(String ticketstart) {
			this.ticketstart = ticketstart;
		}

		public String getTicketend() {
			return ticketend;
		}

		public void setTicketend(String ticketend) {
			this.ticketend = ticketend;
		}

		public String getTicketplace() {
			return ticketplace;
		}

		public void setTicketplace(String ticketplace) {
			this.ticketplace = ticketplace;
		}

		public String getReceivestarttime() {
			return receivestarttime;
		}

		public void setReceivestarttime(String receivestarttime) {
			this.receivestarttime = receivestarttime;
		}

		public String getTicketuse() {
			return ticketuse;
		}

		public void setTicketuse(String ticketuse) {
			this.ticketuse = ticketuse;
		}

		public String getReceiveendtime() {
			return receiveendtime;
		}

		public void setReceiveendtime(String receiveendtime) {
			this.receiveendtime = receiveendtime;
		}

		/**
		 * Values such as ticketstart, receiveendtime, sum and usenum are kept as Strings, so any
		 * ordering or arithmetic on them needs the reader to parse them first.
		 */
		public String ticketstyle;
		public String ticketstart;
		public String ticketend;
		public String ticketplace;
		public String receivestarttime;
		public String ticketuse;
		public String receiveendtime;
		public String picture;
		public String effectivetime;
		public String ticketname;
		public String status;
		public String receipttime;
		public String sum;
		public String usenum;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTicketname() {
			return ticketname;
		}

		public void setTicketname(String ticketname) {
			this.ticketname = ticketname;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Returns the raw text; sum and usenum are separate strings, and nothing here keeps one
		 * consistent with the other.
		 */
		public String getSum() {
			return sum;
		}

		public void setSum(String sum) {
			this.sum = sum;
		}

		public String getUsenum() {
			return usenum;
		}

		public void setUsenum(String usenum) {
			this.usenum = usenum;
		}

		public String getReceipttime() {
			return receipttime;
		}

		public void setReceipttime(String receipttime) {
			this.receipttime = receipttime;
		}

		public String getEffectivetime() {
			return effectivetime;
		}

		public void setEffectivetime(String effectivetime) {
			this.effectivetime = effectivetime;
		}

	}

}
