/*
 * Holds one traffic description for the live traffic widget. setInfoFromString splits the text
 * into a road-section title and current condition, and derives a 0–3 severity state from keywords.
 */
package cn.dorlavik.lukuang.ui.map;

/**
 * 此类主要做实时路况控件中的参有信息。
 *
 */
public class TrafficInfo {
	
	int state = 0; // 0代表不清楚路况 1代表较好 2代表较差 3代表不好的路况
	/* 路段 */
	String title;
	/* 当前路况 */
	String content;
	/* 路况总的信息 */
	String wholeDesc;
	
	
	public void setInfoFromString(String desStr) {
		wholeDesc = desStr;
		// The split is on a full-width colon. Without one, a default title is used and the whole
		// text becomes the content; with several, only the first two parts are kept.
		String[] _array = desStr.split("：");
		if (_array.length < 2) {
			title = "前方路况";
			content = wholeDesc;
		} else {
			title = _array[0];
			content = _array[1];
		}
		
		// The worst case is checked first because "非常缓慢" contains "缓慢"; checking the slow keywords
		// first would rate it 2 instead of 3.
		if (wholeDesc.indexOf("拥堵") >= 0 || wholeDesc.indexOf("非常缓慢") >= 0 || wholeDesc.indexOf("道路阻塞严重") >= 0) {
			state = 3;
		} else if (wholeDesc.indexOf("缓行") >= 0 || wholeDesc.indexOf("缓慢") >= 0) {
			state = 2;
		} else if (wholeDesc.indexOf("畅通") >= 0) {
			state = 1;
		} else {
			state = 0;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWholeDesc() {
		return wholeDesc;
	}

	public void setWholeDesc(String wholeDesc) {
		this.wholeDesc = wholeDesc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
}
