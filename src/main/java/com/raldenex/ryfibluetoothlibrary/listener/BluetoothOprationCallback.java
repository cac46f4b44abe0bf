package com.raldenex.ryfibluetoothlibrary.listener;

import android.content.Context;
import android.content.Intent;

import com.raldenex.ryfibluetoothlibrary.entity.TestDataInfo;
import com.raldenex.ryfibluetoothlibrary.entity.User;

import java.util.List;

/**
 * Base listener with empty bodies, so a subclass overrides only the events it needs and ignores
 * the rest. The status codes are passed through unchanged and are not checked here. Results that
 * need no code, such as the user list, the MAC address and the number, come in their own
 * parameters.
 */
public class BluetoothOprationCallback {
	
    public void onConnectSuccess(Context context, Intent intent){
    	
    }
    public void onDisconnected(Context context, Intent intent){

    }
    /**
     * 查询所有用户
     * @param context
     * @param intent
     * @param listUser
     */
    public void onSelectAllUser(Context context, Intent intent, List<User> listUser){
    	
    }
    /**
     * 创建新用户
     * @param status 状态
     */
    public void onCreateNewUser(int status){
    	
    }
    /**
     * 删除用户
     * @param status 状态
     */
    public void onDeleteUser(int status){
    	
    }
    /**
     * 更新用户信息
     * @param status 状态
     */
    public void onUpdateUser(int status){
    	
    }
    /**
     * 测量前确定用户是否存在
     * @param status 状态
     */
    public void onUserIsExist(int status){
    	
    }
    /**
     * 根据用户ID去查询用户的信息
     * @param user
     */
    public void onGetUserInfo(User user){
    	
    }
    /**
     * 查询用户测量数据
     * @param status 状态
     */
    public void onSelectUserScale(int status){
    	
    }
    /**
     * 单次数据返回
     * @param dataInfo
     */
    public void onTestDataInfo(TestDataInfo dataInfo){
    	
    }
    /**
     * 测量前开启测量
     * @param status 状态
     * @param showWeight 实时重量
     */
    public void onWeight(int status, double showWeight){
    	
    }
    /**
     * 删除一条数据
     * @param status 状态
     */
    public void onDeleteUserScale(int status){
    	
    }
    /**
     * 同步完成回调
     * @param dataList  某用户的数据
     */
    public void onSelectUserScale(List<TestDataInfo> dataList){
    	
    }
    /**
     * 开启纯粹的客态模式
     * @param status 状态
     */
    public void onPureGuestMode(int status){
    	
    }
    /**
     * 退出纯客态模式
     * @param status 状态
     */
    public void onQuitPureGuestMode(int status){
    	
    }
    /**
     * 读取体重秤mac地址
     * @param macAddress
     */
    public void onReadMacAddress(String macAddress){
    	
    }
    /**
     * 复位体脂秤参数
     * @param status 状态
     */
    public void onResetScaleParam(int status){
    	
    }
    /**
     * 调零
     * @param status 状态
     */
    public void onZero(int status){
    	
    }
    /**
     * 读取编号
     * @param number
     */
    public void onReadNumber(String number){
    	
    }
    /**
     * 写入编号
     * @param status 状态
     */
    public void onWriteNumber(int status){
    	
    }
    /**
     * 读取单位
     * @param unit
     */
    public void onReadDeviceUnit(int unit){
    	
    }
    
    /**
     * 写入单位
     * @param status 状态
     */
    public void onWriteDeviceUnit(int status){
    	
    }
}
