/*
 * Stand-in for the AMap search SDK's PoiSearch: looks the query up in a small list of named places
 * kept below. A place matches when its name, address or type contains the query text, its type
 * contains the category (if one is given) and it lies in the city (if one is given, as a city code
 * such as "010" or a name such as "北京").
 */
package com.amap.api.search.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches against a fixed table in memory and sends nothing over the network, while the SDK's
 * search queries the AMap service and can fail for network reasons; the Context passed in goes
 * unused.
 */
public class PoiSearch {

	public static class Query {
		final String query;
		final String category;
		final String city;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}
	}

	// id, name, address, type, city code, city, latitude, longitude
	private static final String[][] PLACES = {
		{ "P0101", "天安门", "东城区东长安街", "风景名胜", "010", "北京市", "39.908722", "116.397499" },
		{ "P0102", "故宫博物院", "东城区景山前街4号", "风景名胜", "010", "北京市", "39.916345", "116.397155" },
		{ "P0103", "天坛公园", "东城区天坛东里甲1号", "风景名胜", "010", "北京市", "39.882213", "116.406577" },
		{ "P0104", "颐和园", "海淀区新建宫门路19号", "风景名胜", "010", "北京市", "39.999982", "116.275461" },
		{ "P0105", "国家体育场", "朝阳区国家体育场南路1号", "体育场馆", "010", "北京市", "39.992907", "116.396742" },
		{ "P0106", "北京站", "东城区毛家湾胡同甲13号", "火车站", "010", "北京市", "39.902765", "116.427006" },
		{ "P0107", "北京西站", "丰台区莲花池东路118号", "火车站", "010", "北京市", "39.894912", "116.321393" },
		{ "P0108", "北京南站", "丰台区永外大街车站路12号", "火车站", "010", "北京市", "39.865195", "116.378545" },
		{ "P0109", "北京首都国际机场", "顺义区首都机场路", "机场", "010", "北京市", "40.079857", "116.603112" },
		{ "P0110", "王府井", "东城区王府井大街", "购物", "010", "北京市", "39.914139", "116.410320" },
		{ "P0111", "西单", "西城区西单北大街", "购物", "010", "北京市", "39.913269", "116.374366" },
		{ "P0112", "国贸", "朝阳区建国门外大街1号", "购物", "010", "北京市", "39.909446", "116.461178" },
		{ "P0113", "中关村", "海淀区中关村大街", "商务区", "010", "北京市", "39.983424", "116.316833" },
		{ "P0114", "北京大学", "海淀区颐和园路5号", "高校", "010", "北京市", "39.992810", "116.310524" },
		{ "P0115", "清华大学", "海淀区双清路30号", "高校", "010", "北京市", "40.003304", "116.326759" },
		{ "P0116", "三元桥", "朝阳区北三环东路", "道路", "010", "北京市", "39.960920", "116.456700" },
		{ "P0117", "三元桥加油站", "朝阳区北三环东路甲2号", "加油站", "010", "北京市", "39.961530", "116.454210" },
		{ "P0118", "王府井地下停车场", "东城区王府井大街255号", "停车场", "010", "北京市", "39.915020", "116.411480" },
		{ "P0119", "国贸洗车中心", "朝阳区建国门外大街甲6号", "洗车", "010", "北京市", "39.908310", "116.463050" },
		{ "P0120", "中关村汽车维修中心", "海淀区中关村大街27号", "汽车维修", "010", "北京市", "39.982150", "116.318420" },
		{ "P0121", "西单餐厅", "西城区西单北大街120号", "餐厅", "010", "北京市", "39.912540", "116.373980" },
		{ "P0122", "崇文门酒店", "东城区崇文门西大街2号", "酒店", "010", "北京市", "39.903860", "116.426120" },
		{ "P0123", "中关村银行营业厅", "海淀区中关村大街15号", "银行", "010", "北京市", "39.984260", "116.315970" },
		{ "P0124", "天坛医院", "东城区天坛西里6号", "医院", "010", "北京市", "39.879620", "116.401830" },
		{ "P0201", "东方明珠", "浦东新区世纪大道1号", "风景名胜", "021", "上海市", "31.239703", "121.499718" },
		{ "P0202", "外滩", "黄浦区中山东一路", "风景名胜", "021", "上海市", "31.240230", "121.490317" },
		{ "P0203", "人民广场", "黄浦区人民大道", "广场", "021", "上海市", "31.231706", "121.472644" },
		{ "P0204", "上海虹桥站", "闵行区申贵路1500号", "火车站", "021", "上海市", "31.194036", "121.320344" },
		{ "P0301", "广州塔", "海珠区阅江西路222号", "风景名胜", "020", "广州市", "23.106414", "113.324553" },
		{ "P0302", "广州南站", "番禺区石壁街道", "火车站", "020", "广州市", "22.988598", "113.269183" },
		{ "P0401", "深圳北站", "龙华区致远中路", "火车站", "0755", "深圳市", "22.609725", "114.029113" },
		{ "P0402", "世界之窗", "南山区深南大道9037号", "风景名胜", "0755", "深圳市", "22.536287", "113.973239" },
	};

	private final Query mQuery;
	private int mPageSize = 20;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setPageSize(int pageSize) {
		if (pageSize > 0) {
			mPageSize = pageSize;
		}
	}

	public PoiPagedResult searchPOI() throws AMapException {
		if (mQuery == null || TextUtils.isEmpty(mQuery.query)) {
			throw new AMapException("无效的参数");
		}
		List<PoiItem> items = new ArrayList<PoiItem>();
		for (String[] p : PLACES) {
			boolean text = p[1].contains(mQuery.query) || p[2].contains(mQuery.query) || p[3].contains(mQuery.query);
			boolean category = TextUtils.isEmpty(mQuery.category) || p[3].contains(mQuery.category);
			boolean city = TextUtils.isEmpty(mQuery.city) || p[4].equals(mQuery.city) || p[5].startsWith(mQuery.city);
			if (text && category && city) {
				items.add(new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[6]), Double.parseDouble(p[7])), p[1], p[2]));
			}
		}
		return new PoiPagedResult(items, mPageSize);
	}
}
