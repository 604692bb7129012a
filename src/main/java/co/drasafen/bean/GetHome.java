/*
 * Extends CallBackBase with a home-feed shape: videos with their comment, like and follow lists,
 * singers, and a separate int videoCount. Every nested type is a non-static inner class with
 * public fields and no behaviour.
 */
package co.drasafen.bean;

import java.util.List;

public class GetHome extends CallBackBase {

    public List<Videos> videos;
    public List<Singer> singers;
    /**
     * videoCount is held apart from the videos list, so nothing here makes it equal videos.size().
     */
    public int videoCount;

    public class Videos {

        public String videoTime;
        public String videoImage;
        /**
         * Ids here are strings while counts are ints, and Singer.level is an int, unlike
         * GoldSinger.level in GetDataBean.
         */
        public String userId;
        public String userName;
        public int commentCount;
        public int likeCount;
        public int shareCount;
        public int followCount;
        public String videoDescription;
        public String userIcon;
        public String videoId;
        public String videoUrl;
        public String videoStyleId;
        public List<Comments> comments;
        public List<Likes> likes;
        public List<Follows> follows;

        public class Comments {

            public String userId;
            public String userName;
            public String reUserId;
            public String reUserName;
            public String context;
        }

        public class Likes {

            public String id;
            public String image;
        }

        public class Follows {

            public String id;
            public String image;
        }
    }

    public class Singer {

        public String name;
        public String image;
        public String id;
        public int level;
    }
}
