/*
 * Polls the box every five seconds in an endless loop and pushes the results to MainActivity's
 * static update methods. Each poll turns prepare_list into Order objects for the grid, and turns
 * gate1 and gate2 into a number and a multi-line detail string. A non-zero status shows the
 * server's message as a toast; a JSON error is printed and the loop waits for the next round.
 */
package ca.mirafen.app.robotticketing.activity;

import ca.mirafen.app.robotticketing.db.Order;
import ca.mirafen.app.robotticketing.util.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RefreshThread extends Thread {
    @Override
    public void run() {
        super.run();
        try {
            // The first poll comes five seconds after start. An interrupt during this wait ends
            // the thread with a RuntimeException, while one during the loop's wait is only
            // printed.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        while (true) {
            try {
                String result = API.getData();
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if (status == 0) {
                    // Data
                    JSONArray prepare_list = json.getJSONArray("prepare_list");
                    // getJSONObject throws when a gate key is missing, so the whole poll is
                    // skipped rather than showing empty gates.
                    JSONObject gate1 = json.getJSONObject("gate1");
                    JSONObject gate2 = json.getJSONObject("gate2");
                    // Parse data
                    String gate1No = getNo(gate1);
                    String gate1Detail = getDetail(gate1);
                    String gate2No = getNo(gate2);
                    String gate2Detail = getDetail(gate2);
                    // Build order list
                    List<Order> orderList = new ArrayList<Order>();
                    for (int i = 0; i < prepare_list.length(); i++) {
                        String name = prepare_list.getString(i);
                        orderList.add(new Order(name));
                    }
                    // Set order list
                    MainActivity.updatePrepare(orderList);
                    // Set gate 1
                    MainActivity.updateGate1(gate1No, gate1Detail);
                    // Set gate 2
                    MainActivity.updateGate2(gate2No, gate2Detail);
                } else {
                    // Show error
                    MainActivity.showToastInMain(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or non-string "no" yields an empty string.
     */
    private String getNo(JSONObject gate) {
        if (gate != null) {
            try {
                return gate.getString("no");
            } catch (JSONException e) {
            }
        }
        return "";
    }

    /**
     * For example, name "Burger" with modifier ["Cheese","No onion"] gives "Burger\n-Cheese\n-No
     * onion", and an empty modifier array gives just "Burger". An empty name returns "" without
     * reading modifier, and a missing name or modifier also returns "".
     */
    private String getDetail(JSONObject gate) {
        if (gate != null) {
            try {
                String name = gate.getString("name");
                if (name.isEmpty()) {
                    return "";
                } else {
                    JSONArray modifier = gate.getJSONArray("modifier");
                    List<String> modStrings = new ArrayList<>();
                    for (int i = 0; i < modifier.length(); i++) {
                        // A char plus a String concatenates, prefixing each modifier with a dash.
                        modStrings.add('-' + modifier.getString(i));
                    }
                    if (modStrings.isEmpty()) {
                        return name;
                    } else {
                        return name + '\n' + String.join("\n", modStrings);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return "";
    }
}
