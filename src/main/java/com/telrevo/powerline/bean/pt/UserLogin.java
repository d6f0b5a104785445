/*
 * Mirrors a login response: status and message, plus the logged-in user's identity, token, role,
 * city, contact and unit details, all as strings.
 */
package com.telrevo.powerline.bean.pt;

public class UserLogin {


                public String message;
                public int status;
                public UserInf data;


                /**
                 * A non-static inner class, so an instance needs an enclosing UserLogin.
                 */
                public class UserInf {
                   public String userId ;
                    public String userName ;
                    public String token;
                    public String realName;
                   public String userNo;
                    public String role ;
                    public String cityId;
                   public String roleName ;
                    public String mobile;
                    public String cityName;
                    public String unit;
                    public String avatar;
                    public String expireDatetime;
    }
}
