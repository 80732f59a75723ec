/*
 * Filters a list of contacts or user beans by a keyword and returns the matching items. The item
 * type is picked from the first element, and each item's display name is matched in one of two
 * ways: against the keyword's CharacterParser spelling, using name initials or the name's full
 * spelling, or by a plain substring test on the raw keyword. The CharacterParser instance is a
 * shared singleton, so the search loop and contains() both overwrite its resource in turn.
 */
package com.zenvatec.coveer.contacts.localSearch;

import android.text.TextUtils;

import com.zenvatec.coveer.contacts.Contact;
import com.zenvatec.coveer.contacts.UserPhoneData;
import com.zenvatec.coveer.friendme.moded.CharacterParser;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalSearch {


    /**
     * Returns null when the list is null or empty, or when its first element is none of the three
     * handled types. Otherwise it returns a new list of matches in their original order. Every
     * element is cast to the first element's type, so a mixed list throws ClassCastException. Each
     * item is added at most once because the two tests are joined by else-if.
     */
    public static ArrayList<?> searchGroup(CharSequence key_word, ArrayList<?> list) {

        if (list!=null&&list.size()>0) {
            if(list.get(0) instanceof com.zenvatec.coveer.contacts.Contact ){
                ArrayList<Contact> listBeans = new ArrayList<>();
                CharacterParser chine = CharacterParser.getInstance();
                for (int i = 0; i < list.size(); i++) {
                    Contact bean = (Contact) list.get(i);



                    // The keyword must be set again on every pass, because contains() sets the
                    // same singleton's resource to the item name; reading the spelling without
                    // this would use the previous name.
                    chine.setResource(key_word.toString());
                    String application = chine.getSpelling();
                    // 如果英文匹配上 或者 汉字匹配上 则输出成功
                    if (contains(bean.getName(), application)) {
                        listBeans.add(bean);
                    } else if (bean.getName().contains(key_word)) {
                        listBeans.add(bean);
                    }

                }
                return listBeans;
            }else if (list.get(0) instanceof UserPhoneData.CoveerUsersBean ){
                //如果项目中有多个实体类需要搜索，可以加判断和方法
                ArrayList<UserPhoneData.CoveerUsersBean> listBeans = new ArrayList<>();
                CharacterParser chine = CharacterParser.getInstance();

                for (int i = 0; i < list.size(); i++) {
                    UserPhoneData.CoveerUsersBean bean = (UserPhoneData.CoveerUsersBean) list.get(i);
                    chine.setResource(key_word.toString());
                    String application = chine.getSpelling();
                    // A null or empty nickname falls back to the uid, so users without a name can
                    // still be found by id.
                    String namee=bean.getN();
                    if(namee==null||namee.equals(""))
                        namee=bean.getUid();
                    // 如果英文匹配上 或者 汉字匹配上 则输出成功
                    if (contains(namee, application)) {
                        listBeans.add(bean);
                    } else if (namee.contains(key_word)) {
                        listBeans.add(bean);
                    }

                }
                return listBeans;
            }else if (list.get(0) instanceof DataAnalysis.UserBean ){
                //如果项目中有多个实体类需要搜索，可以加判断和方法
                ArrayList<DataAnalysis.UserBean> listBeans = new ArrayList<>();
                CharacterParser chine = CharacterParser.getInstance();

                for (int i = 0; i < list.size(); i++) {
                    DataAnalysis. UserBean bean = (DataAnalysis.UserBean) list.get(i);
                    chine.setResource(key_word.toString());
                    String application = chine.getSpelling();
                    // Same fallback as above: an empty nickname is replaced by the user id before
                    // matching.
                    String namee=bean.getNickname();
                    if(namee==null||namee.equals(""))
                        namee=bean.getUserId();
                    // 如果英文匹配上 或者 汉字匹配上 则输出成功
                    if (contains(namee, application)) {
                        listBeans.add(bean);
                    } else if (namee.contains(key_word)) {
                        listBeans.add(bean);
                    }

                }
                return listBeans;
            }else {
                // An unrecognised element type yields null, not an empty list, so callers must
                // handle both.
                return null;
            }
        }else
            return  null;


    }

    // Matches the key word against the first letters or the full spelling of the name
    private static boolean contains(String bookname, String key_word) {
        // An empty or null name never matches here; the caller then tries its raw substring test
        // instead.
        if (TextUtils.isEmpty(bookname)) {
            return false;
        } else {
            boolean bool = false;
            // Initials are tried only for keywords shorter than 6 characters. For example, "abc"
            // (length 3) is checked against the initials first, while "abcdefg" (length 7) goes
            // straight to the full spelling.
            if (key_word.length() < 6) {

                String str = null;

                str = FirstUtils.getFirstLetter(bookname);

                // Pattern.quote makes the keyword literal, so characters such as "." or "*" are
                // not treated as regex. find() accepts a case-insensitive match anywhere in the
                // text.
                Pattern pattern = Pattern.compile(Pattern.quote(key_word),
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(str);
                bool = matcher.find();

            }
            if (bool == false) {
                // This overwrites the shared parser's resource with the name; searchGroup re-sets
                // the keyword on its next pass.
                CharacterParser chine = CharacterParser.getInstance();
                chine.setResource(bookname);
                String application = chine.getSpelling();
                Pattern pattern = Pattern.compile(Pattern.quote(key_word), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(application);
                bool = matcher.find();
            }
            return bool;
        }
    }


}
