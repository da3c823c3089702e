package com.zaldevan.net.translation.storage;

/**
 * One row of histTb or bookTb: source text, translation, type ("0" Chinese to English,
 * "1" English to Chinese) and time.
 */
public class HistoryRecord {

	/**
	 * The id is handed back as-is to deleteHistory or deleteBookmark to remove this row.
	 */
	private String _id;
	private String s_lan;
	private String t_lan;
	/**
	 * The type is kept as text, "0" or "1", not as a number.
	 */
	private String t_type;
	private String time;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getS_lan() {
		return s_lan;
	}

	public void setS_lan(String s_lan) {
		this.s_lan = s_lan;
	}

	public String getT_lan() {
		return t_lan;
	}

	public void setT_lan(String t_lan) {
		this.t_lan = t_lan;
	}

	public String getT_type() {
		return t_type;
	}

	public void setT_type(String t_type) {
		this.t_type = t_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
