// Stand-in for the Baidu Map search service (com.baidu.mapapi.search): not part of the real SDK.
// The small place list that the POI search and reverse-geocoding stand-ins answer from: a dozen
// places around one town (Tongzhou, Beijing). One line a place:
// name|address|province|city|district|street|streetNumber|lat|lng|category
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    static final String[] LINES = {
            "运河商务楼|北京市通州区新华东街18号|北京市|北京市|通州区|新华东街|18号|39.9102|116.6601|写字楼",
            "新华大厦|北京市通州区新华西街58号|北京市|北京市|通州区|新华西街|58号|39.9085|116.6532|写字楼",
            "通惠大厦|北京市通州区通惠北路6号|北京市|北京市|通州区|通惠北路|6号|39.9121|116.6555|写字楼",
            "通州社区服务中心|北京市通州区新华南路22号|北京市|北京市|通州区|新华南路|22号|39.9068|116.6580|社区",
            "运河滨水公园|北京市通州区运河西大街1号|北京市|北京市|通州区|运河西大街|1号|39.9112|116.6650|公园",
            "北苑小学|北京市通州区北苑路12号|北京市|北京市|通州区|北苑路|12号|39.9045|116.6490|学校",
            "新华书店通州店|北京市通州区新华西街35号|北京市|北京市|通州区|新华西街|35号|39.9079|116.6548|书店",
            "通州区图书馆|北京市通州区玉带河东街100号|北京市|北京市|通州区|玉带河东街|100号|39.9030|116.6610|图书馆",
            "玉桥菜市场|北京市通州区玉桥中路9号|北京市|北京市|通州区|玉桥中路|9号|39.8990|116.6600|市场",
            "通州长途汽车站|北京市通州区通朝大街2号|北京市|北京市|通州区|通朝大街|2号|39.9060|116.6620|车站",
            "果园社区活动中心|北京市通州区果园路16号|北京市|北京市|通州区|果园路|16号|39.8960|116.6450|社区",
            "九棵树体育馆|北京市通州区九棵树东路8号|北京市|北京市|通州区|九棵树东路|8号|39.8930|116.6700|体育馆",
    };

    /** One place of the list. */
    public static final class Place {
        public final String name, address, province, city, district, street, streetNumber, category;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            street = f[5];
            streetNumber = f[6];
            location = new LatLng(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
            category = f[9];
        }
    }

    private static List<Place> all;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            for (String line : LINES) {
                list.add(new Place(line.split("\\|")));
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** The place of the list nearest to here. */
    public static Place nearest(LatLng here) {
        // Whatever point is given, even one far from Tongzhou, the answer is one of the twelve
        // listed places. When two places are equally far, the one listed first is kept.
        Place nearest = null;
        for (Place p : all()) {
            if (nearest == null || distance(here, p.location) < distance(here, nearest.location)) {
                nearest = p;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
