/*
 * Extends CallBackBase with public fields only: a list of singers, a list of song posts, and an
 * int notice. Each song post carries its own comments, liking people and image strings.
 */
package co.drasafen.bean;

import java.util.List;

public class GetDataBean extends CallBackBase {

    public List<GoldSinger> goldGSinger;
    public List<AkkaSongInfo> lists;
    public int notice;

    /**
     * The nested classes are non-static inner classes, so building one by hand needs an enclosing
     * instance, as in outer.new GoldSinger().
     */
    public class GoldSinger {
        public String name;
        public String avatar;
        public String level;
        public int userId;
    }

    public class AkkaSongInfo {
        public int praise;
        public int love;
        public int songId;
        public List<Comment> comments;
        public String avatar;
        public List<LovePeople> lovePeople;
        public String name;
        public String contents;
        public List<String> Imgs;

        public class Comment {
            public int userId;
            public String comment;
            public String name;
            public String repetName;
            public int repetId;

        }

        public class LovePeople {
            public String avatar;
            public int userId;

        }
    }
}
