/*
 * Serializable profile card model: a list of post image strings plus five sections (user, visit,
 * certification, shop, and a Prompt held in the field view). Each section is a plain data holder
 * with public fields and no logic.
 */
package com.norvarel.lansarex.net.bean.account;

import java.io.Serializable;
import java.util.List;

public class UserCard implements Serializable {
    public List<String> post_images;

    public User user;
    public Visit visit;
    public Certification certification;
    public Shop shop;
    /**
     * Typed Prompt despite the name view; it holds the int flags and prompt texts of that inner
     * class.
     */
    public Prompt view;

    /**
     * Non-static inner class, like the other four section types here, so building one in code
     * needs an enclosing UserCard (card.new Visit()). Its list holds VisitList entries, which in
     * turn need a Visit instance.
     */
    public class Visit implements Serializable {

        public String title;

        public int is_show;

        public int data_offset;

        public List<VisitList> list;

        public class VisitList implements Serializable {

            public String visit_date;

            public String content;

            public String type;

            public String visit_time;

            public String image;

            public int item_id;

        }
    }

    public class Shop implements Serializable {

        public String vip_image;

        public String shop_url;

        public String shop_btn_text;

    }

    public class Certification implements Serializable {

        public int is_show;

        public String title;

        public String url;
    }

    public class User implements Serializable {

        public String portrait_url;

        public String alias;

        public String status;

        public String user_code;

        public int user_id;

        public String status_type;

        public int friend_id;

        public int group_id;

        public String phone;

        public String username;

        public String group_name;

        public int norvarel_score;

        public String acc_id;

    }

    public class Prompt implements Serializable {
        public int is_cost_now;

        public int is_show_buy_bar;

        public String buy_bar_prompt;

        public String auth_dialog_content;

        public String cost_prompt;

        public int is_show_call_btn;

        public int if_have_auth;
    }

}
