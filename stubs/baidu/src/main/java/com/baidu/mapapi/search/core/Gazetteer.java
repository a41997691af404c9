// Part of the Baidu map/location/search stand-in: its own small list of places, from which reverse
// geocoding, geocoding, POI search and suggestions are computed (no outside service is asked).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed place list behind the stub's searches, with uids poi1, poi2 and onward in insertion order.
 * nearest takes the closest place within 50 km, and a later place wins a tie. search keeps places
 * of the city whose name, street or address holds the keyword; if none match, it returns the first
 * place of a city or province the keyword names, ignoring the city argument. For example, keyword
 * 北京 in city 成都市 matches nothing there, so it returns 天安门.
 */
public final class Gazetteer {
    public static final class Place {
        public final String uid, name, province, city, district, street;
        public final LatLng location;

        Place(String uid, String name, String province, String city, String district, String street, double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.location = new LatLng(lat, lng);
        }

        public String address() {
            return province + city + district + street;
        }

        public PoiInfo toPoi() {
            PoiInfo p = new PoiInfo();
            p.uid = uid;
            p.name = name;
            p.address = address();
            p.city = city;
            p.location = location;
            return p;
        }
    }

    /** The first place of each city is its centre. */
    public static final List<Place> PLACES = new ArrayList<>();

    static {
        add("天府广场", "四川省", "成都市", "青羊区", "人民南路一段", 30.657420, 104.065840);
        add("春熙路", "四川省", "成都市", "锦江区", "春熙路", 30.657200, 104.080400);
        add("成都市实验小学", "四川省", "成都市", "青羊区", "西御街", 30.659900, 104.062000);
        add("四川大学", "四川省", "成都市", "武侯区", "一环路南一段24号", 30.636800, 104.083700);
        add("武侯祠", "四川省", "成都市", "武侯区", "武侯祠大街231号", 30.646100, 104.048400);
        add("成都东站", "四川省", "成都市", "成华区", "邛崃山路333号", 30.629500, 104.141600);
        add("天安门", "北京市", "北京市", "东城区", "东长安街", 39.908823, 116.397470);
        add("北京大学", "北京市", "北京市", "海淀区", "颐和园路5号", 39.992907, 116.310318);
        add("北京西站", "北京市", "北京市", "丰台区", "莲花池东路118号", 39.894900, 116.321900);
        add("人民广场", "上海市", "上海市", "黄浦区", "人民大道", 31.232700, 121.475600);
        add("上海虹桥站", "上海市", "上海市", "闵行区", "申贵路1500号", 31.194100, 121.320400);
    }

    private static void add(String name, String province, String city, String district, String street, double lat, double lng) {
        PLACES.add(new Place("poi" + (PLACES.size() + 1), name, province, city, district, street, lat, lng));
    }

    private static boolean sameCity(Place p, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return p.city.startsWith(c) || p.province.startsWith(c);
    }

    /** The nearest place within 50 km, or null. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestD = 50000;
        if (point != null) {
            for (Place p : PLACES) {
                double d = DistanceUtil.getDistance(point, p.location);
                if (d <= bestD) {
                    best = p;
                    bestD = d;
                }
            }
        }
        return best;
    }

    /** Places of the city whose name or street holds the keyword (the city itself matches its centre). */
    public static List<Place> search(String city, String keyword) {
        List<Place> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) {
            return out;
        }
        for (Place p : PLACES) {
            if (sameCity(p, city) && (p.name.contains(keyword) || p.street.contains(keyword) || p.address().contains(keyword))) {
                out.add(p);
            }
        }
        if (out.isEmpty()) {
            for (Place p : PLACES) {
                if (sameCity(p, keyword)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    public static Place byUid(String uid) {
        for (Place p : PLACES) {
            if (p.uid.equals(uid)) {
                return p;
            }
        }
        return null;
    }
}
