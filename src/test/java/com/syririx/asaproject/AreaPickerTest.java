/*
 * Robolectric tests for the three-step area picker: ProvinceActivity, then CityActivity, then
 * DistrictActivity. Each step reads the table loaded by fillAreas and passes the chosen id and the
 * caller's flag on to the next step. The first test walks the chain and checks the items and
 * extras at each step. The second starts DistrictActivity directly for each flag and checks which
 * screen receives the district. It also checks that only the home-screen flag writes the located
 * area to t_fistpage.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AreaPickerTest extends ShopTestBase {

    private static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void listsGoByIdLengthAndPrefix() throws Exception {
        fillAreas();
        ProvinceActivity province = start(ProvinceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProvinceActivity.class).putExtra("flag", "toMain"));
        ListView provinces = list(province, R.id.listView_Province);
        // Three provinces in the loaded table, with 广东省 at index 2.
        assertEquals(3, provinces.getCount());
        assertEquals("广东省", provinces.getItemAtPosition(2));
        provinces.performItemClick(null, 2, 2);
        Intent toCity = nextStarted();
        // The province's id, "44", is what the city list is filtered by.
        assertEquals("44", toCity.getStringExtra("provinceNum"));
        // The caller's flag travels under a different key at each step: "flag", then "flagAll",
        // then "toDistrictFlag".
        assertEquals("toMain", toCity.getStringExtra("flagAll"));

        ListView cities = list(start(CityActivity.class, toCity), R.id.listView_City);
        assertEquals(2, cities.getCount());
        // City index 1 is 深圳市, so index 0 is 广州市, which the other tests pick with index 0.
        assertEquals("深圳市", cities.getItemAtPosition(1));
        cities.performItemClick(null, 1, 1);
        Intent toDistrict = nextStarted();
        assertEquals("toMain", toDistrict.getStringExtra("toDistrictFlag"));

        ListView districts = list(start(DistrictActivity.class, toDistrict), R.id.listView_District);
        assertEquals(2, districts.getCount());
        assertEquals("南山区", districts.getItemAtPosition(1));
    }

    @Test
    public void theFlagSendsTheDistrictToItsScreen() throws Exception {
        fillAreas();
        // Each pair is a flag and the screen that must receive the picked district.
        String[][] routes = {
                { "toMotifyUserInfo", ModificationUserInfoActivity.class.getName() },
                { "toInsertAddress", InsertAddressActivity.class.getName() },
                { "toModifyAddress", ModifyAddressActivity.class.getName() },
                { "toMain", MainActivity.class.getName() } };
        for (String[] route : routes) {
            DistrictActivity district = start(DistrictActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DistrictActivity.class)
                            .putExtra("toDistrictFlag", route[0]).putExtra("cityNum", "4401")
                            .putExtra("chooseCity", "广州市").putExtra("chooseProvinceName", "广东省")
                            .putExtra("chooseProvinceID", "44"));
            // District index 1 under city 4401 is 天河区, whose id is 440106.
            list(district, R.id.listView_District).performItemClick(null, 1, 1);
            Intent sent = nextStarted();
            // route[0] is the assertion message, so a failure names the flag that went wrong.
            assertEquals(route[0], route[1], sent.getComponent().getClassName());
            assertEquals("440106", sent.getStringExtra("DistrictID"));
            // The district screen finishes itself after handing on the pick, whatever the flag.
            assertTrue(district.isFinishing());
        }
        // only the home screen's pick is kept as the located area
        assertEquals(1, rows("select * from t_fistpage"));
        // The kept row holds the district name of the last pick made with the "toMain" flag.
        assertEquals("天河区", text("select distrct_name from t_fistpage"));

        // A flag outside the four routes: the pick starts nothing, but the screen still closes.
        DistrictActivity other = start(DistrictActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DistrictActivity.class).putExtra("toDistrictFlag", "FirstPageActivity").putExtra("cityNum", "4401"));
        list(other, R.id.listView_District).performItemClick(null, 0, 0);
        assertEquals(null, nextStarted());
        assertTrue(other.isFinishing());
    }
}
