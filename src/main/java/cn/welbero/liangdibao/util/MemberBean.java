/*
 * Holds member groups, each a type with a list of entries holding mtName and an int mtHead, plus
 * its own name, job and check flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class MemberBean {

    public List<AllMemberBean> allMemberBean;

    public static class AllMemberBean {

        public String mType;
        public List<MemberTypeBean> memberTypeBean;
    }

    public static class MemberTypeBean {
        public String mtName;

        public int mtHead;
    }

    public String mName;
    public String mJob;
    public boolean isCheck;
}
