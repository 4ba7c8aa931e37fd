/*
 * Builds the full province and city list from a built-in table, with no network or cache access.
 * Each table entry has the form "Province:city,city,…". Provinces are numbered from their position
 * in the table, and cities get one running number across all provinces. Each call builds new
 * lists.
 */
package com.evrotia.app.dao;

import com.evrotia.app.entity.CityItem;
import com.evrotia.app.entity.ProvinceItem;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ProviceAllListDao {
	private static ProviceAllListDao instance = new ProviceAllListDao();

	public static ProviceAllListDao getInstance() {
		if (instance == null) {
			instance = new ProviceAllListDao();
		}
		return instance;
	}

	private String TAG = "ProviceListDao";
	/**
	 * The order of this table fixes every id. Adding, removing or moving an entry changes the
	 * province id of every later entry and the city ids of every city after it.
	 */
	private final String[] listCityStr = new String[] {
			"广东:广州,汕尾,潮阳,阳江,揭阳,茂名,江门,韶关,惠州,梅州,汕头,深圳,珠海,佛山,肇庆,湛江,中山,河源,清远,顺德,云浮,潮州,东莞,广东其他",
			"北京:北京", "上海:上海", "天津:天津", "重庆:重庆",
			"湖北:武汉,襄樊,鄂州,孝感,黄冈,黄石,咸宁,荆州,宜昌,恩施,十堰,随州,荆门,江汉,湖北其他",
			"河北:石家庄,邯郸,保定,张家口,承德,唐山,廊坊,沧州,衡水,邢台,秦皇岛,河北其他",
			"海南:海口,三亚,儋州,海南其他",
			"黑龙江:哈尔滨,齐齐哈尔,牡丹江,佳木斯,绥化,黑河,大兴安岭,伊春,大庆,七台河,鸡西,鹤岗,双鸭山,黑龙江其他",
			"湖南:长沙,岳阳,湘潭,株洲,衡阳,郴州,常德,益阳,娄底,邵阳,吉首,张家界,怀化,永州,湖南其他",
			"吉林:长春,吉林,延吉,四平,通化,白城,辽源,松原,白山,珲春,梅河口,吉林其他",
			"江苏:南京,无锡,镇江,苏州,南通,扬州,盐城,徐州,淮安,连云港,常州,张家港,泰州,宿迁,江苏其他",
			"江西:南昌,鹰潭,新余,九江,上饶,抚州,宜春,吉安,赣州,景德镇,萍乡,江西其他",
			"辽宁:沈阳,铁岭,大连,鞍山,抚顺,本溪,丹东,锦州,营口,阜新,辽阳,朝阳,盘锦,葫芦岛,辽宁其他",
			"内蒙古:呼和浩特,海拉尔,包头,乌海,集宁,通辽,赤峰,东胜,临河,锡林浩特,鸟兰浩特,阿拉善左旗,内蒙其他",
			"宁夏:银川,石嘴山,吴忠,固原,中卫,宁夏其他",
			"青海:西宁,海晏,海东,同仁,共和,玛沁,玉树,德令哈,门源,格尔木,青海其他",
			"四川:成都,攀枝花,自贡,绵阳,南充,达川,遂宁,广安,巴中,泸州,宜宾,内江,乐山,西昌,雅安,康定,马尔康,德阳,广元,四川其他",
			"山东:济南,青岛,淄博,菏泽,德州,烟台,潍坊,济宁,泰安,临沂,滨州,东营,威海,枣庄,日照,莱芜,聊城,山东其他",
			"陕西:西安,咸阳,延安,榆林,渭南,商州,安康,汉中,宝鸡,铜川,陕西其他",
			"山西:太原,大同,朔州,忻州,阳泉,榆次,长治,晋城,临汾,离石,运城,山西其他",
			"新疆:乌鲁木齐,塔城,哈密,和田,阿勒泰,阿图什,博乐,喀会,克拉玛依,奎屯,石河子,昌吉,吐鲁番,库尔勒,阿克苏,喀什,伊宁,新疆其他",
			"西藏:拉萨,日喀则,山南,林芝,昌都,那曲,阿里,西藏其他",
			"云南:昆明,大理,西双版纳,德宏,昭通,个旧,曲靖,保山,文山,玉溪,楚雄,思茅,东川,临沧,六库,迪庆,丽江,云南其他",
			"浙江:杭州,湖州,衢州,嘉兴,宁波,绍兴,台州,温州,丽水,金华,舟山,浙江其他",
			"福建:福州,厦门,宁德,莆田,泉州,漳州,龙岩,三明,南平,福建其他",
			"甘肃:兰州,临夏,定西,平凉,西峰,武威,张掖,酒泉,天水,武都,甘南州,白银,甘肃其他",
			"广西:南宁,柳州,桂林,防城港,梧州,玉林,百色,钦州,河池,北海,广西其他",
			"贵州:贵阳,遵义,安顺,都匀,凯里,铜仁,毕节,六盘水,兴义,贵州其他",
			"河南:郑州,安阳,商丘,新乡,许昌,平顶山,信阳,南阳,开封,洛阳,焦作,鹤壁,濮阳,周口,漯河,驻马店,潢川,三门峡,河南其他",
			"安徽:合肥,蚌埠,芜湖,准南,马鞍山,安庆,宿州,阜阳,黄山,淮北,铜陵,宣城,六安,巢湖,池州,安徽其他",
			"台湾:台北,高雄,台湾其他", "香港:香港", "澳门:澳门" };

	public List<ProvinceItem> getProvinceList() throws Exception {

		List<ProvinceItem> listInfos = new ArrayList<ProvinceItem>();
		// 城市 ID 跨省份循环增长
		int cityId = 1;
		try {

			for (int i = 0; i < listCityStr.length; i++) {
				String[] arrProvince = listCityStr[i].split(":");
				ProvinceItem provinceItem = new ProvinceItem();
				int j = 0;

				// Province ids start at 1: 广东 at index 0 gets 1 and 北京 gets 2.
				provinceItem.setProvinceId(i + 1);
				provinceItem.setProvinceName(arrProvince[0]);

				List<CityItem> cityItems = new ArrayList<CityItem>();
				// An entry with no ':' makes arrProvince[1] throw. The catch below then ends the
				// loop, and only the provinces finished before it are returned.
				String[] arrCity = arrProvince[1].split(",");
				for (j = 0; j < arrCity.length; j++) {

					CityItem cityItem = new CityItem();
					// 广东 lists 24 cities, so they take ids 1–24; 北京's only city then gets 25 and
					// 上海's gets 26.
					cityItem.setCityId(cityId);
					cityItem.setCityName(arrCity[j]);
					cityItems.add(cityItem);
					cityId++;
				}
				provinceItem.setCityItems(cityItems);
				listInfos.add(provinceItem);
			}

		} catch (Exception e) {
			LogAuto.error(TAG, "error:" + e.toString());
		}
		// Never null. After an error, the list returned holds the provinces finished before the
		// failure.
		return listInfos;
	}
}
