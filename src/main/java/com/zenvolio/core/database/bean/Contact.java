/*
 * Serializable holder for one contact row with twenty-two fields and accessors, and no behaviour.
 * It carries two identifiers: autoID, a nullable Long, and id, a primitive long that defaults to
 * 0. It implements Serializable without declaring serialVersionUID, so the serialization runtime
 * computes one from the class shape. Adding or removing a field therefore makes previously
 * serialized copies fail to deserialize.
 */
package com.zenvolio.core.database.bean;

import java.io.Serializable;

/**
 * Entity mapped to table "CONTACT".
 */
public class Contact implements Serializable {

    /**
     * Boxed and nullable, unlike id below, which is a primitive long and reads 0 when unset.
     */
    private Long autoID;
    /**
     * isChecked is an int, not a boolean; nothing constrains it to 0 or 1.
     */
    private int isChecked;
    private long id;
    private long userId;
    private int x;
    private int y;
    private long addtime;
    private int source;
    private long interestId;
    private int level;
    /**
     * The field, getter and setter all spell it nickename, so the bean property is nickename;
     * correcting the spelling means changing every caller of getNickename and setNickename.
     */
    private String nickename;
    private String imgPath;
    private int sex;
    /**
     * A long whose unset value is 0, so a stored 0 can't be told apart from a missing value.
     */
    private long birthdate;
    private long myRoleId;
    private String title;
    private String label;
    private long departmentId;
    private String departmentName;
    /**
     * departmentRole and departmentRoleName are stored separately; nothing here keeps the name in
     * step with the number.
     */
    private int departmentRole;
    private String departmentRoleName;
    private String loginName;

    public Contact() {
    }

    public Contact(Long autoID) {
        this.autoID = autoID;
    }

    /**
     * Twenty-two positional arguments in field order, mixing long and int runs such as id, userId,
     * then x, y, then addtime. An int value widens silently into a long slot, so a misordered call
     * still compiles and fills the wrong fields.
     */
    public Contact(Long autoID, int isChecked, long id, long userId, int x, int y, long addtime, int source, long interestId, int level, String nickename, String imgPath, int sex, long birthdate, long myRoleId, String title, String label, long departmentId, String departmentName, int departmentRole, String departmentRoleName, String loginName) {
        this.autoID = autoID;
        this.isChecked = isChecked;
        this.id = id;
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.addtime = addtime;
        this.source = source;
        this.interestId = interestId;
        this.level = level;
        this.nickename = nickename;
        this.imgPath = imgPath;
        this.sex = sex;
        this.birthdate = birthdate;
        this.myRoleId = myRoleId;
        this.title = title;
        this.label = label;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.departmentRole = departmentRole;
        this.departmentRoleName = departmentRoleName;
        this.loginName = loginName;
    }

    public Long getAutoID() {
        return autoID;
    }

    public void setAutoID(Long autoID) {
        this.autoID = autoID;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickename() {
        return nickename;
    }

    public void setNickename(String nickename) {
        this.nickename = nickename;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepartmentRole() {
        return departmentRole;
    }

    public void setDepartmentRole(int departmentRole) {
        this.departmentRole = departmentRole;
    }

    public String getDepartmentRoleName() {
        return departmentRoleName;
    }

    public void setDepartmentRoleName(String departmentRoleName) {
        this.departmentRoleName = departmentRoleName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
