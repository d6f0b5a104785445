/*
 * Plans a zig-zag inspection flight along a chain of towers. setTowerLocation and setTower supply
 * positions and target heights, and createRectangle builds a corridor polygon around the line in
 * mpolygons. creatWayPointMission then sweeps perpendicular lines across each tower-to-tower
 * segment, clipping them to the polygon sides to append waypoints and height-tagged RouteUtil
 * entries. Geometry treats latitude/longitude as planar X/Y, with kilometre conversions through
 * getDistance and getLatlng. The calls must come in that order, because the mission reads
 * mpolygons, realTime and the tower lists set earlier.
 */
package com.telrevo.powerline.utils.routeplaning;

import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.yanzhenjie.permission.bean.Tower;

import java.util.ArrayList;
import java.util.List;

public class RouteGenerateUti {
  private List<LatLng> TowerLocation;
  /**
   * Grows with each call to creatWayPointMission; nothing here clears it.
   */
  public List<LatLng> wayPointMission = new ArrayList<>();//航迹
  List<LatLng> mpolygons;
  public List<RouteUtil> routeWayPoint=new ArrayList<>();
  //传感器属性
  public double focal =24.0;//传感器焦距
  public double frame =24.0;//画幅
  public double height =100.0;//飞机航高
  /**
   * Perpendicular distance, in degree units, from the first polygon corner to the first tower
   * segment; the middle-tower steps offset lines by it.
   */
  private double distance_;//确定第一个多边形时所用的距离
  private List<Tower> towers=new ArrayList<>();
  private double RATE=80.0;//比率(百分比)
  private double FLYHEIGTH=30.0;//默认飞行高度

  public void setfocal(double focal){
    this.focal=focal;
  }
  public void setTower(List<Tower> towers){
    this.towers=towers;
  }
  /**
   * Number of sweep steps for the current segment; set in creatWayPointMission before getDeltaBDir
   * reads it.
   */
  int realTime;//实际需要的次数
  /**
   * Needs setTowerLocation first and at least two towers, since the first iteration reads the
   * second one. The lengths are in kilometres as getLatlng consumes them, and each end corner lies
   * one rectangle diagonal away from its tower, at the diagonal's angle. E.g. lengthX 3 and
   * lengthY 4 give a 5 km diagonal and angle1 = 53 (acos 0.6 = 53.13, truncated).
   */
  public List<LatLng> createRectangle(double lengthX,double lengthY) {
    if(TowerLocation.size()<2){
      return null;
    }
    //先生成第一个矩形
    //计算矩形对角线的距离
    float distance= (float)Math.sqrt(lengthX*lengthX+lengthY*lengthY);
    //计算对角线角度
    double angle1=getDegree(0.0,0.0,-lengthX,0.0,-lengthX,lengthY);

    //若要生成该矩形 需要知道
    // 1.线路的角度,即方向
    // 2.线路每个转折点的位置
    /***
     三种情况,利用斜率判断
     第一、最后一个点的矩阵画法 需要直接确定orientation
     第二、中间点 左边点与左边的点在一侧,这样确定方向,同理右边点
     第三、中间点 左边点和最右边点不在一侧,这样 ,同时确定方向。
     */
    int PolygonNum=TowerLocation.size()*2;
    //先生成固定数量的空点集,以防后续设置该点集时采用赋值方式引起报错
    mpolygons= new ArrayList<>(PolygonNum);
    // Index i holds one side's corner for tower i and index 2N−1−i the opposite side, so the list
    // is pre-filled with nulls to let set() place corners out of order.
    for(int i=0;i<PolygonNum ;i++){
      mpolygons.add(i,null);
    }
    //设置多边形顶点
    for(int i=0;i<TowerLocation.size();i++) {
      if(i==0) {
        double angle = getAngle(TowerLocation.get(0).latitude, TowerLocation.get(0).longitude, TowerLocation.get(1).latitude, TowerLocation.get(1).longitude);
        //线路末尾点理论方向正常
        //计算第一个点 方向应为负 角度为180+角度1-角度
        mpolygons.set(0,getLatlng(distance, TowerLocation.get(i),angle1+180.0+angle));
        //设置最末一点
        mpolygons.set(PolygonNum-1,getLatlng(distance,TowerLocation.get(i),180.0-angle1+angle));
        //设置第一个矩形的距离值
        FunctionPoint functionPoint1=new FunctionPoint(TowerLocation.get(0));
        FunctionPoint functionPoint2=new FunctionPoint(TowerLocation.get(1));
        StraightLine straightLine=new StraightLine(functionPoint1,functionPoint2);
        FunctionPoint p1=new FunctionPoint(mpolygons.get(0));
        // distance_ is in the planar degree units, not kilometres, so it can be passed to
        // getlineDeltDistance as a line offset.
        distance_=straightLine.getPointToLineDistance(p1);
      }else if(i==TowerLocation.size()-1){
        //线路末尾点 无第三点,设置方式有所不同
        //角度初始化末尾点方向正确
        double angle=getAngle(TowerLocation.get(i-1).latitude,TowerLocation.get(i-1).longitude,TowerLocation.get(i).latitude,TowerLocation.get(i).longitude);


        //末尾点设置1个顶点
        mpolygons.set(i,getLatlng(distance,TowerLocation.get(i),360.0-angle1+angle));
        //在判断是顶边点时，直接按角度平移距离即可，默认宽度时等于杆塔的位置距离
        mpolygons.set(i+1,getLatlng(distance,TowerLocation.get(i),360.0+angle1+angle));
      }else{
        /**
         *
         * 仅画出矩形1和2,后续根据矩形位置型状,进行整体偏移画出,消除一侧角偏小产生的中间偏移误差
         */
        FunctionPoint left=new FunctionPoint(TowerLocation.get(i-1));
        FunctionPoint middle=new FunctionPoint(TowerLocation.get(i));
        FunctionPoint right=new FunctionPoint(TowerLocation.get(i+1));
        //画角实现过程,以三个杆塔点的连线为准,连线插值法求第二条线,根据先前线的余弦平角,求出插点位置
        StraightLine l1=new StraightLine(left,middle);
        // Intercept change that moves l1 sideways by distance_; its sign follows the slope of l1.
        double distancex=getlineDeltDistance(l1,distance_);
        //求线段中的的插值点
        FunctionPoint p1=getXfromVerter(left,middle,right);
        // p1 is the bisector direction vector at the middle tower, not a point, so its Y/X ratio
        // serves as the slope of the line through middle.
        StraightLine l2=new StraightLine(middle,p1.getY()/p1.getX());

        //在上一条线的位置上进行插值
        //根据多边形建立直线
        //先通过平移，确定第二个矩阵1的角点位置
        l1.trans(-distancex);

        // a1 is the corner where the offset previous segment meets the bisector at this tower.
        FunctionPoint intersectionPoint1=l1.getIntersectionPoint(l2);
        LatLng a1=intersectionPoint1.getLatLng();


        //判断第二个确定点在该多变形左侧还是右侧
        //首先生成确定杆塔轴线
        StraightLine l = new StraightLine(new FunctionPoint(a1),new FunctionPoint(mpolygons.get(i-1)));

        //角度转为直线,确定左右需根据角度与杆塔的线路方向对应
        StraightLine midStraightLine =new StraightLine(left, middle);
        FunctionPoint fun = l.getIntersectionPoint(midStraightLine);
        double xx=fun.getX();
        // If the line from a1 back to the previous corner crosses the previous segment within its
        // x range, a1 lies on the other side of the tower line and goes to the mirrored index.
        // Either way, the opposite corner is placed twice the tower-to-a1 distance (metres
        // converted to km) from a1, pointing back through the tower.
        boolean flag =midStraightLine.isInXRange(xx);
        //若为True则方向错误,为False 则方向可行
        //逻辑语句:若是计算的点在前项内,则反向画矩形;若在前项之外,则正向画矩形
        if(!flag){
          //正向画矩形
          //设置矩阵1的第二点
          mpolygons.set(i,a1);
          //用该点距离设置矩阵2的点
          float deltaDistance =AMapUtils.calculateLineDistance(a1,TowerLocation.get(i));
          //按第一个点的方向换算到另外一角的角度;
          double tempAngle=getAngle(TowerLocation.get(i).latitude,TowerLocation.get(i).longitude,a1.latitude,a1.longitude);
          //角度+180
          mpolygons.set(PolygonNum -1-i,getLatlng(deltaDistance*2/1000,mpolygons.get(i),180.0+tempAngle));
        }else{
          //反向画矩型
          //交换点i,i+1的位置
          mpolygons.set(PolygonNum -1-i,a1);
          //用该点距离设置矩阵2的点
          float deltaDistance =AMapUtils.calculateLineDistance(a1,TowerLocation.get(i));
          //按第一个点的方向换算到另外一角的角度;
          double tempAngle=getAngle(TowerLocation.get(i).latitude,TowerLocation.get(i).longitude,a1.latitude,a1.longitude);
          //角度+180
          mpolygons.set(i,getLatlng(deltaDistance*2/1000,mpolygons.get(PolygonNum -1-i),180.0+tempAngle));


        }
      }

    }
    //添加最后一个边角,闭合矩形
    mpolygons.add(mpolygons.get(0));
    // The first corner is appended again, so the list holds 2N+1 points and closes the ring;
    // indices 0..2N−1 keep the layout creatWayPointMission reads.
    return mpolygons;
  }

  /**
   * Replaces the location list with one LatLng per tower, in tower order.
   */
  public void setTowerLocation(List<Tower> towers){
    List<LatLng> list=new ArrayList<>();
    for(int i=0;i<towers.size();i++){
      LatLng latLng=new LatLng(towers.get(i).lat,towers.get(i).lon);
      list.add(latLng);
    }

    this.TowerLocation=list;
  }

  /**
   * @param P        求点P与直线保留一个小数的比例
   * @description 描述: 将函数图看成平面将图，得出点到直线距离与坐标比例
   */
  private double getDisRatio(FunctionPoint P, StraightLine straight) {

    double distance = straight.getPointToLineDistance(P);//直线外的点到直线的距离

    double Y = 0L;
    FunctionPoint point_ = null;
    // A horizontal line has its perpendicular foot directly at (P.x, b); otherwise the foot comes
    // from intersecting with a perpendicular of slope −1/k.
    if (straight.getK() == 0) {
      Y = straight.getB();
      point_ = new FunctionPoint(P.getX(), Y);//垂线上的点
    } else {
      StraightLine verticalLine = new StraightLine(P, -1 / straight.getK());//分别为斜率
      point_ = straight.getIntersectionPoint(verticalLine);//垂线上的点
    }
    //计算之间的距离
    double distance1 = getDistance(P.getLatLng(), point_.getLatLng());
    //计算比例
    double rate_x = distance / distance1;

    // Planar distance over kilometre distance, times √(k²+1), gives how much the intercept b
    // changes per kilometre of perpendicular offset.
    rate_x = rate_x * Math.sqrt(straight.getK() * straight.getK() + 1);
    return rate_x;
  }

  private double getDistance(com.amap.api.maps.model.LatLng P1, com.amap.api.maps.model.LatLng P2) {
    //地球半径
    double R = 6371;

    double s;

    // Spherical law of cosines on a 6371 km sphere, so the result is in kilometres.
    double radLat1 = P1.latitude * (Math.PI / 180);
    double radLat2 = P2.latitude * (Math.PI / 180);
    double radLon1 = P1.longitude * (Math.PI / 180);
    double radLon2 = P2.longitude * (Math.PI / 180);

    s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1)) * R;

    return s;
  }


  private List<StraightLine> getBaseline(List<LatLng> baseLatlng) {
    List<StraightLine> lines = new ArrayList<>();
    // Returns one line per consecutive pair, N−1 in all, or null when fewer than two points are
    // given.
    if (baseLatlng.size() > 1) {
		for (int i = 0; i < baseLatlng.size() - 1; i++) {
			FunctionPoint temp_a = new FunctionPoint(baseLatlng.get(i));

			FunctionPoint temp_b = new FunctionPoint(baseLatlng.get(i + 1));
			StraightLine baseLine = new StraightLine(temp_a, temp_b);

			lines.add(baseLine);
		}
      return lines;
    } else {
      return null;
    }
  }

  /**
   * @description 描述: 根据矩形,得出最大倾斜角度
   */
  public double getMaxDeltaB(FunctionPoint A, FunctionPoint B) {
    double deltaB = 0;
    StraightLine line = new StraightLine(A, B);
    //固定斜率都为行线直线斜率
    //oldLine
    StraightLine oldLine = new StraightLine(A, -1 / line.getK());
    StraightLine newLine = new StraightLine(B, -1 / line.getK());

    // Intercept gap between the perpendiculars through A and B, i.e. how far b must move to sweep
    // from A to B; e.g. A (0,0) and B (2,2) give slope −1, intercepts 0 and 4, result 4.
    deltaB = Math.abs(oldLine.getB() - newLine.getB());
    return deltaB;
  }

  /**
   * @description 描述: 在两个点之间平移b值
   */
  public double getDeltaBDir (StraightLine line, StraightLine select, double deltaB) {

    // Shifts line to its last sweep step without resetting it; the caller resets it before each
    // use. The sign is positive when that shifted line meets select within select's x range,
    // otherwise the sweep runs the other way.
    line.trans((realTime - 1) * deltaB);
    FunctionPoint a = select.getIntersectionPoint(line);
    if (select.isOnLine(a)) {

        return deltaB;
    } else {
      return -deltaB;
    }
  }

  //计算两个向量之间的夹角
  private int getDegree(Double x1, Double y1, Double x2, Double y2, Double x3,
                        Double y3) {
    int degree = 0;
    //两个向量：V1=(x2-x1,y2-y1)、V2=(x3-x1,y3-y1)
    //两个向量的点积：V1.x * V2.x + V1.y * V2.y
    Double dianji = (x2 - x1) * (x3 - x1) + (y2 - y1) * (y3 - y1);
    //两个向量的长度乘积
    Double s = Math.sqrt((Math.abs((x2 - x1) * (x2 - x1)) + Math.abs((y2 - y1) * (y2 - y1))) *
            (Math.abs((x3 - x1) * (x3 - x1)) + Math.abs((y3 - y1) * (y3 - y1))));

    Double cha = dianji / s;
    //ACOS反余弦函数
    double r = Math.acos(cha);
    //转化为角度
    degree = (int) (180 * r / (Math.PI));
    return degree;
  }



  private double getlineDeltDistance(StraightLine L, double lineDistance) {
    Log.e("K",String.valueOf(L.getK()));
      double d =0.0;
      // A single tower gets no offset. Otherwise √(k²+1)·lineDistance is the intercept change that
      // shifts the line by lineDistance perpendicular to itself; e.g. k = 1 and 0.01 give about
      // 0.01414.
      if(TowerLocation.size()>1){

        d = Math.sqrt(L.getK() * L.getK() * lineDistance * lineDistance

                + lineDistance * lineDistance);


        // 确定矩形X跨度方向
        if (L.getK() > 0) {
          return d;
        } else {
          return -d;
        }
        }else {
        return 0.0;
      }
    }

    public static double getAngle(double fromLat, double fromLon, double toLat, double toLon) {
      double dLon = Math.toRadians(toLon-fromLon);
      fromLat = Math.toRadians(fromLat);
      toLat = Math.toRadians(toLat);
      double y = Math.sin(dLon)*Math.cos(toLat);
      double x = Math.cos(fromLat)*Math.sin(toLat)-Math.sin(fromLat)*Math.cos(toLat)*Math.cos(dLon);
      double brng = Math.toDegrees(Math.atan2(y, x));
      // atan2 yields (−180, 180]; negatives get 360 added, so −30 becomes 330.
      brng = brng < 0 ? brng + 360 : brng;
      return brng;
    }

    /**
     * Returns the sum of the unit vectors toward A and C, the bisector direction at B as an offset
     * from B; e.g. B (0,0), A (1,0) and C (0,1) give (1,1). If A or C equals B, the code divides
     * by a zero length.
     */
    public static FunctionPoint getXfromVerter(FunctionPoint A,FunctionPoint B,FunctionPoint C){

        // 计算BA和BC向量
        FunctionPoint BA = new FunctionPoint(A.getX() - B.getX(), A.getY() - B.getY());
        FunctionPoint BC = new FunctionPoint(C.getX() - B.getX(), C.getY() - B.getY());

        // 计算BA和BC的长度
        double lenBA = Math.sqrt(Math.pow(BA.getX(), 2) + Math.pow(BA.getY(), 2));
        double lenBC = Math.sqrt(Math.pow(BC.getX(), 2) + Math.pow(BC.getY(), 2));

        // 将BA和BC向量单位化
        FunctionPoint unitBA = new FunctionPoint(BA.getX() / lenBA, BA.getY() / lenBA);
        FunctionPoint unitBC = new FunctionPoint(BC.getX() / lenBC, BC.getY() / lenBC);

        // 计算角平分方向向量
        FunctionPoint bisector = new FunctionPoint(unitBA.getX() + unitBC.getX(), unitBA.getY() + unitBC.getY());



    return bisector;
    }
    /**
     * d is in kilometres, at about 111 km per degree; angle 0 moves north along latitude, and
     * longitude steps are widened by 1/cos(latitude). E.g. 1 km at 0 degrees adds about 0.009 to
     * latitude.
     */
    public static LatLng getLatlng(float d, LatLng latLng, double angle) {
      //角度以北方为0度
      double radian = angle * Math.PI / 180;
      double dx = d * Math.cos(radian);
      double dy = d * Math.sin(radian);
      //经度要考虑到纬度的问题;
      LatLng latLng2 = new LatLng(latLng.latitude + dx / 111, latLng.longitude + dy / (111 * Math.cos(latLng.latitude * Math.PI / 180)));
      return latLng2;
    }





  /**
   * Requires setTowerLocation, then setTower in the same tower order, then createRectangle,
   * because it reads mpolygons and towers.get(i+1). Results are appended to wayPointMission and
   * routeWayPoint.
   */
  public List<LatLng> creatWayPointMission(double flyHeight) {
    //首先往wayPointMisson中添加轨迹点

    List<StraightLine> baseLines = getBaseline(TowerLocation);
    int len = TowerLocation.size() * 2;

    for (int i = 0; i < baseLines.size(); i++) {
        FunctionPoint tempB;
        //记录经过i,i+1的两个多边形, 通过两个多边形,求得相邻点的方向

        //构造两个杆塔中心的垂线(与两杆塔连线垂直);
        StraightLine verStraight = new StraightLine(new FunctionPoint(TowerLocation.get(i)),

                -1 / baseLines.get(i).getK());

        tempB = new FunctionPoint(TowerLocation.get(i + 1));
        //使b正常扫描
        //求出第一个点的矩形距离
        double dis_ratio=getDisRatio(tempB, verStraight);
        // flyHeight scaled by the b-per-kilometre ratio gives the intercept spacing between
        // neighbouring passes.
        double scalingRatio = flyHeight * dis_ratio;

        //计算实际航线次数
        double maxDeltaB = getMaxDeltaB(new FunctionPoint(TowerLocation.get(i)), new FunctionPoint(TowerLocation.get(i + 1)));//最大的b平移长度
        // The pass count rounds the sweep length down in spacing units and adds one, and deltaB
        // then evens out the step; e.g. maxDeltaB 0.05 over spacing 0.02 gives 2.5, so 3 steps of
        // about 0.0167.
        realTime = (int) Math.abs(maxDeltaB / scalingRatio) + 1;//实际航线次数
        Log.e("realTime", String.valueOf(realTime));
        double deltaB = 0;//每次平移b的长度
        deltaB = maxDeltaB / realTime;

        //构造i,i+1的轴线
        StraightLine line1 = new StraightLine(new FunctionPoint(mpolygons.get(i)), new FunctionPoint(mpolygons.get(i + 1)));
        //i+1处的垂线
        StraightLine verticalStraight = new StraightLine(new FunctionPoint(TowerLocation.get(i + 1)),
                -1 / baseLines.get(i).getK());
        FunctionPoint intersectionPoint = line1.getIntersectionPoint(verticalStraight);
        int reversIndex = len - 1 - i;
        //构造i,i+1的轴线
        StraightLine line2 = new StraightLine(new FunctionPoint(mpolygons.get(reversIndex)), new FunctionPoint(mpolygons.get(reversIndex - 1)));
        FunctionPoint intersectionPoint2 = line2.getIntersectionPoint(verticalStraight);

        // lineA runs from corner i to where edge i..i+1 meets the perpendicular at tower i+1, and
        // lineB does the same on the mirrored side, so sweep lines are clipped between the two
        // polygon sides.
        StraightLine lineA = new StraightLine(new FunctionPoint(mpolygons.get(i)), intersectionPoint);
        StraightLine lineB = new StraightLine(new FunctionPoint(mpolygons.get(reversIndex)), intersectionPoint2);


        //根据两个多边形的位置,确定步长正负
        //利用平移前和平移一次的多边形,求得综合坐标轴B方向
        deltaB = getDeltaBDir(verStraight, lineA, deltaB);
        //需要画航线的次数
        int time = realTime+1;
        // realTime+1 sweep lines cover j·deltaB from 0 to maxDeltaB, and alternating which side is
        // visited first (A then B on even j, B then A on odd j) makes a zig-zag path.
        for (int j = 0; j < time; j++) {
          if (j % 2 == 0) {//向左
            //进行平移产生新的点 交叉 切换矩形右侧操作
            verStraight.reset();
            verStraight.trans(j* deltaB);
            //利用交点工具获得 航点
            FunctionPoint newFunctionPoint = lineA.getIntersectionPoint(verStraight);
            wayPointMission.add(newFunctionPoint.getLatLng());
            FunctionPoint newFunctionPoint2 = lineB.getIntersectionPoint(verStraight);
            wayPointMission.add(newFunctionPoint2.getLatLng());

            verStraight.reset();
            // Height rises linearly from tower i to tower i+1; e.g. 20 and 30 with realTime 3 give
            // 20, 23.33, 26.67 and 30 for j = 0..3.
            double heightStep=(towers.get(i+1).targetH-towers.get(i).targetH)/realTime;
            //计算当前杆塔到下个杆塔 高度线性增加
            RouteUtil util=new RouteUtil(newFunctionPoint.getLatLng(),i);
            RouteUtil util2=new RouteUtil(newFunctionPoint2.getLatLng(),i);
            util.targetH=towers.get(i).targetH+heightStep*j;
            util2.targetH=towers.get(i).targetH+heightStep*j;
            routeWayPoint.add(util);
            routeWayPoint.add(util2);
          } else {
            verStraight.reset();
            verStraight.trans(j* deltaB);
            FunctionPoint newFunctionPoint = lineB.getIntersectionPoint(verStraight);
            wayPointMission.add(newFunctionPoint.getLatLng());
            FunctionPoint newFunctionPoint2 = lineA.getIntersectionPoint(verStraight);
            wayPointMission.add(newFunctionPoint2.getLatLng());
            verStraight.reset();
            double heightStep=(towers.get(i+1).targetH-towers.get(i).targetH)/realTime;
            RouteUtil util=new RouteUtil(newFunctionPoint.getLatLng(),i);
            RouteUtil util2=new RouteUtil(newFunctionPoint2.getLatLng(),i);
            util.targetH=towers.get(i).targetH+heightStep*j;
            util2.targetH=towers.get(i).targetH+heightStep*j;
            routeWayPoint.add(util);
            routeWayPoint.add(util2);
          }
        }

    }
    return wayPointMission;
  }





  /**
   * 由比例计算拍摄距离
   */
  public double getDistance(double ratio) {
    if (focal == 0) {
      focal = 24;
    }
    // focal and frame are overwritten on every call, so the result depends only on height and
    // ratio: 0.026·100/0.024 ≈ 108.33, and ratio 0.8 leaves about 21.67.
    focal = 24 * 0.001;
    frame = 0.026;
    double maxDistance_ = frame * height / focal;
    double distance = maxDistance_ - ratio * maxDistance_;
    return distance;
  }

  /**
   * 按80%比率计算飞行速度
   */
  public float getFlySpeed80() {

    double distance;

      distance = getDistance(RATE / 100);

    // Half the 80% shooting distance; with the default height of 100 this is about 10.83.
    distance = distance / 2;
    return (float) distance;
  }
  /**
   * 获取GSD
   */
  public static  double getGCD(double Heigth){
   // E.g. a height of 73 gives 2.0.
   double currentGCD=Heigth/36.5;
    return  currentGCD;
  }

}
