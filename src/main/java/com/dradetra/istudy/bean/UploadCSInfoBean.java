/*
 * Holds what an upload to cloud storage needs: a token, a primary key, a supplier and a list of
 * key/file-id pairs. createUploadFileToCSInfoBeanList turns each pair into an UploadToCSFileBean
 * in list order. UploadToCSFileQuene holds and hands out items of that same type.
 */
package com.dradetra.istudy.bean;

import com.dradetra.istudy.service.CloudStorageSupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadCSInfoBean {
    /**
     * Shared by all instances. Keys are lowercase, and input is lower-cased before lookup.
     */
    private static Map<String, CloudStorageSupplier> supplierMap = new HashMap<String, CloudStorageSupplier>(){{
        put("qiniu", CloudStorageSupplier.QINIU);
        put("ali", CloudStorageSupplier.ALI);
    }};
    /**
     * Example: "QiNiu" lower-cases to "qiniu" and maps to QINIU. An unknown name returns null, and
     * a null argument throws NullPointerException at toLowerCase. The result is only returned and
     * does not set csSupplier.
     */
    public  CloudStorageSupplier mapCSSupplier(String strSupplier){
        return supplierMap.get(strSupplier.toLowerCase());
    }
    
	private String token;
	
	private List<UploadCSKeyFileIdBean> keyFileIdList;

	
	private String primaryKey;
	
	private CloudStorageSupplier csSupplier;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public List<UploadCSKeyFileIdBean> getKeyFileIdList() {
		return keyFileIdList;
	}
	public void setKeyFileIdList(List<UploadCSKeyFileIdBean> keyFileIdList) {
		this.keyFileIdList = keyFileIdList;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public CloudStorageSupplier getCsSupplier() {
		return csSupplier;
	}
	public void setCsSupplier(CloudStorageSupplier csSupplier) {
		this.csSupplier = csSupplier;
	}
	
	/**
	 * Builds a new list on each call. keyFileIdList must be set first or size() throws
	 * NullPointerException, and an empty key list gives an empty result.
	 */
	public List<UploadToCSFileBean> createUploadFileToCSInfoBeanList(){
	    List<UploadToCSFileBean> beanList = new  ArrayList<UploadToCSFileBean>();
	    for(int i = 0;i<keyFileIdList.size();i++){
	        UploadToCSFileBean infoBean = new UploadToCSFileBean();
	        UploadCSKeyFileIdBean keyFileId =   keyFileIdList.get(i);
	        infoBean.setFileId(keyFileId.getFileId());
	        infoBean.setFileKey(keyFileId.getKey());
	        beanList.add(infoBean);
	    }
	    
	    return beanList;
	}
	
	
	
}
