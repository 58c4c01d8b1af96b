package com.briteren.curatoshare.bean.discovery;

/**
 * Has no fields. The sample shows sections keyed 1 to 4 (search, hot, recommended, featured), and
 * none are mapped.
 */
public class GroundSubTabbarItemBean {

    //data: {
//    搜索筛选
//            1:[
//    {
//        address:"搜索框位置地址"
//    }
//    ],
//    热门
//            2:[
//    {
//        top:"标题",
//                detail:[
//        "描述1",
//                "描述2",
//                "描述3"
//      ], 图标
//        cover:"https:// "
//      }
//    ],
//    推荐
//            3:[
//    {
//        top:"标题",
//                detail:"描述",图标
//        cover:"https:// "
//      }
//    ],
//    精选
//            4:{
//        top:"标题",
//                bottom:"标题",
//                detail:"描述",图片
//        cover:"https:// "
//      }
//  }
//}
}
