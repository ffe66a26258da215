/*
 * Keeps the signed-in user and a short saved-account list sorted newest login first. The current
 * user is held in a static field, so the static requestCurrentUser and the instance getters share
 * it. The account list loads lazily from AccountDatabase in getAccountList or refreshLoginTime.
 * Each change writes the whole list back to the database. saveAccount and removeAccount iterate
 * the list directly, so it must already be loaded, for example by getAccountList, before they are
 * called.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有用户的基础信息，多账号需要在这里做简单的交互
 */
public class AccountManager {

    /**
     * Static so requestCurrentUser can read it without going through getInstance; setCurrentUser
     * and clearCurrentUser write the same field.
     */
    private static UserInfo currentUser;
    private List<AccountInfo> accountList; //账号列表
    private static AccountManager instance = null;

    private AccountManager() {
    }

    /**
     * Answers at once on the caller's thread. With no current user it reports failure with code
     * 999 and the message "Not logged in".
     */
    public static void requestCurrentUser(BelvaZaCallBack belvaZaCallBack) {
        if (currentUser != null) {
            belvaZaCallBack.onSuccess(currentUser);
        } else {
            belvaZaCallBack.onFailure(999, "Not logged in");
        }
    }

    /**
     * Lazy singleton without synchronization, so it relies on being first called from one thread.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    //登录时间排序 账号列表
    private void sortAccountList() {
        if (accountList != null) {
            //按照最近登录进行排序
            if (accountList.size() > 1) {
                // Sorts in place in descending lastLoginTime, newest first. For example, times
                // 100, 300, 200 become 300, 200, 100.
                Collections.sort(accountList, new Comparator<AccountInfo>() {
                    @Override
                    public int compare(AccountInfo accountInfo1, AccountInfo accountInfo2) {
                        if (accountInfo2.getLastLoginTime() > accountInfo1.getLastLoginTime()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
            }
        }
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns the same list object that saveAccount, refreshLoginTime and removeAccount later
     * change and save, not a copy.
     */
    public List<AccountInfo> getAccountList() {
        // 首次使用时从数据库读取
        if (accountList == null) {
            accountList = AccountDatabase.getInstance().getAccounts();
            //按照最近登录进行排序
            sortAccountList();
        }
        return accountList;
    }


    /**
     * An account matches when areaCode is equal under == and phone is equal under equals. A match
     * is updated in place with the current time and the new password, then the list is re-sorted
     * and saved. A new account goes to the front and is not re-sorted. If the list then exceeds 3,
     * the last entry is dropped: with 3 saved accounts plus a new one, the size is 4 and the
     * oldest is removed.
     */
    public void saveAccount(AccountInfo accountInfo){
        // 已存在则更新登录信息
        for (AccountInfo exist : accountList) {
            if (exist.getAreaCode() == accountInfo.getAreaCode() && exist.getPhone().equals(accountInfo.getPhone())) {

                exist.setLastLoginTime(System.currentTimeMillis());
                exist.setTimeout(false);
                exist.setPassword(accountInfo.getPassword());
                sortAccountList();

                //账号列表存储到数据库中
                AccountDatabase.getInstance().saveAccounts(accountList);
                return;
            }
        }

        // 不存在就补到第一个
        accountList.add(0, accountInfo);
        if (accountList.size() > 3) {
            accountList.remove(accountList.size() - 1);
        }
        //账号列表存储到数据库中
        AccountDatabase.getInstance().saveAccounts(accountList);

    }



    public void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    //token登录刷新登录时间
    public void refreshLoginTime(String token){
        if (accountList==null) {
            accountList = AccountDatabase.getInstance().getAccounts();
        }

        for (AccountInfo exist : accountList) {
            // Only the first account whose token equals the given token is updated.
            if(exist.getToken().equals(token)) {
                Logger.info("token登录，更新当前账号登录时间: " +exist.getPhone());

                exist.setLastLoginTime(System.currentTimeMillis());
                exist.setTimeout(false);

                break;
            }
        }
        //按照最近登录进行排序
        sortAccountList();

        //账号列表存储到数据库中
        AccountDatabase.getInstance().saveAccounts(accountList);
    }

    //删除账号
    public void removeAccount(AccountInfo accountInfo){
        // The break after remove is needed: continuing the for-each after a removal would throw
        // ConcurrentModificationException on the next step.
        for (AccountInfo exist : accountList) {
            if (exist.getAreaCode() == accountInfo.getAreaCode() && exist.getPhone().equals(accountInfo.getPhone())) {

                accountList.remove(exist);
                break;
            }
        }
        // Clears the stored token when the removed account owns it. HeaderInterceptor then sends
        // the cleared token. The database row is deleted by area code and phone even if no
        // in-memory entry matched.
        if(accountInfo.getToken().equals(SdkKeys.getToken())){
            //删除token
            SdkKeys.saveToken("","");
        }

        //从数据库中删除该账号
        AccountDatabase.getInstance().deleteAccount(accountInfo.getAreaCode(), accountInfo.getPhone());
    }
}
