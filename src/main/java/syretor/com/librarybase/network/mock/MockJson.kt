/*
 * Holds three fixed JSON documents as Kotlin raw string constants on a single object, so any code
 * can read them without building or parsing anything here. Each document has the same outer shape:
 * a string "code", a string "msg" and a "resp" object whose fields differ per constant. Nothing in
 * this file parses, validates or links the three strings. Their shape only has to match whatever
 * reads them, so renaming or retyping a key changes what a reader gets.
 */
package syretor.com.librarybase.network.mock

/**
 * A Kotlin object is a single lazily created instance, so each property is initialised once and
 * shared by every caller. The values are immutable Strings held as val, so reading them from any
 * thread cannot change them. Because these are raw (triple-quoted) strings, quotes and backslashes
 * need no escaping and the indentation is kept verbatim. JSON ignores that whitespace. A "$"
 * followed by an identifier would still be treated as a Kotlin string template, so any new text
 * containing "$" must be written as ${'$'}.
 */
object MockJson {

    /**
     * The "resp" object pairs a single "medalBookVo" summary with a flat "medalBookInfoVoList" of
     * 24 entries, and "ifHasNext" is 0. In that list, 16 entries carry the first "categoryName"
     * and the last 8 carry a second one. Every entry alternates between only two
     * "studentMedalId"/"medalId" pairs, so a reader that groups by category sees two groups of 16
     * and 8. A reader that keys by either id collapses the list to two distinct items.
     * "medalBookImg" is an empty string rather than null or absent.
     */
    val medalVolume = """{
    "code":"0",
    "msg":"Success",
    "resp":{
        "lastTime":"2018-09-29 11:37:00.000",
        "medalBookVo":{
            "medalBookName":"四阿哥的勋章册",
            "medalBookNumber":"已获得2枚",
            "medalBookImg":""
        },
        "ifHasNext":0,
        "categoryId":"CY00001",
        "medalBookInfoVoList":[
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"技能",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000005",
                "medalId":"ML10005",
                "medalName":"早起勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            },
            {
                "categoryName":"神啊",
                "studentMedalId":"SL0000006",
                "medalId":"ML10006",
                "medalName":"单词小能手勋章",
                "medalImg":"https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "getTime":"2018-09-29"
            }
        ]
    }
}"""

    /**
     * The "resp" object has four lists and one object. "indexDialogBoxVoList" has three entries:
     * the first has a full "buttonVo" object and the other two have "buttonVo": null, so a reader
     * must accept both. Their "position" values run 1, 1, 0. "leftIndexFloatBoxVoList" has two
     * entries and "rightIndexFloatBoxVoList" has one. In the left list only the second has a
     * non-empty "popupMsg". "indexStudentVo" is a single object with an empty "studentImg" and
     * "defaultAddress", not a list. Its "userId" is a string, not a number.
     */
    val homeTop = """{
    "code": "0",
    "msg": "Success",
    "resp": {
        "indexDialogBoxVoList": [
            {
                "msg": "我会画画，跳舞，唱歌，冒险...海绵宝宝想跟我一样吗？那就点我试试看，会有奇迹哦！",
                "position": 1,
                "residenceTime": 5,
                "buttonVo": {
                    "buttonMsg": "点击添加",
                    "buttonBgImg": "",
                    "buttonMsgColor": "#FFFFFF",
                    "shadowColor": "",
                    "buttonUrl": "test"
                },
                "intervalTime": 3
            },
            {
                "msg": "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈",
                "position": 1,
                "residenceTime": 5,
                "buttonVo": null,
                "intervalTime": 3
            },
            {
                "msg": "黑恶hi诶嘿嘿嘿额hi二和和哈哈",
                "position": 0,
                "residenceTime": 5,
                "buttonVo": null,
                "intervalTime": 3
            }
        ],
        "leftIndexFloatBoxVoList": [
            {
                "floatBoxMsg": "攻略",
                "floatBoxImg": "",
                "floatBoxMsgColor": "#F96D10",
                "floatBoxMsgBgColor": "",
                "floatBoxShadowColor": "",
                "jumpUrl": "test",
                "popupMsg": ""
            },
            {
                "floatBoxMsg": "经验值",
                "floatBoxImg": "",
                "floatBoxMsgColor": "#F96D10",
                "floatBoxMsgBgColor": "",
                "floatBoxShadowColor": "",
                "jumpUrl": "test",
                "popupMsg": "+10"
            }
        ],
        "rightIndexFloatBoxVoList": [ {
                "floatBoxMsg": "攻略",
                "floatBoxImg": "",
                "floatBoxMsgColor": "#F96D10",
                "floatBoxMsgBgColor": "",
                "floatBoxShadowColor": "",
                "jumpUrl": "test",
                "popupMsg": ""
            }],
        "indexMedalVoList": [
            {
                "medalId": "ML20001",
                "medalBackgroundImg": null,
                "medalBottomImg": null,
                "medalName": "小小艺术家勋章",
                "medalNameColor": "#F96D10",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "progressBar": 20,
                "ifCanReceive": 1,
                "type": 0
            },
            {
                "medalId": "ML20002",
                "medalBackgroundImg": null,
                "medalBottomImg": null,
                "medalName": "小小科学家勋章",
                "medalNameColor": "#F96D10",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "progressBar": 70,
                "progressColor":"#F96D10",
                "ifCanReceive": 0,
                "type": 0
            },
            {
                "medalId": "ML20003",
                "medalBackgroundImg": "",
                "medalBottomImg": "",
                "medalName": "小小运动员勋章",
                "medalNameColor": "#F96D10",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "progressBar": 0,
                "ifCanReceive": 1,
                "type": 0
            },
            {
                "medalId": "ML20004",
                "medalBackgroundImg": "",
                "medalBottomImg": "",
                "medalName": "小小设计师勋章",
                "medalNameColor": "#F96D10",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "progressBar": 0,
                "ifCanReceive": 1,
                "type": 0
            }
        ],
        "indexStudentVo": {
            "userId": "00700153734543279825975768",
            "studentId": "ST00000000001",
            "studentNickName": "四阿哥",
            "studentImg":"",
            "ageInfo": "三岁六个月",
            "defaultAddress": ""
        }
    }
}"""

    /**
     * The four "indexMedalVoList" entries above vary on purpose-visible axes. "progressBar" runs
     * 20, 70, 0, 0, and only the 70 entry has a "progressColor" key, so the other three omit it
     * entirely. "medalBackgroundImg" and "medalBottomImg" are null in the first two entries and ""
     * in the last two. "ifCanReceive" is 1, 0, 1, 1, and "type" is 0 in all four. Below,
     * "moreMedalItemVoList" has five items in two "planName" groups. The first two have
     * "ifPlanMedal" 1 and "status" 0, while the last three have "ifPlanMedal" 0 and "status" 1. In
     * each item "medalDetail" equals "getCondition", and "ifCanDelete" is 0 throughout.
     * "ifHasNext" and "ifHasPlan" are both 1.
     */
    val moreMedal = """{
    "code": "0",
    "msg": "Success",
    "resp": {
        "lastTime": "2018-11-06 20:43:54.000",
        "moreMedalItemVoList": [
            {
                "planName": "小小科学家系列",
                "medalId": "ML20005",
                "medalName": "小小生存勇士勋章",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "medalPercentInfo": "未开始",
                "status": 0,
                "ifCanDelete": 0,
                "ifPlanMedal": 1,
                "medalDetail": "学习生存相关课程即可获取勋章",
                "getCondition": "学习生存相关课程即可获取勋章"
            },
            {
                "planName": "小小科学家系列",
                "medalId": "ML20006",
                "medalName": "小小舞蹈家勋章",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "medalPercentInfo": "未开始",
                "status": 0,
                "ifCanDelete": 0,
                "ifPlanMedal": 1,
                "medalDetail": "学习舞蹈相关课程即可获得",
                "getCondition": "学习舞蹈相关课程即可获得"
            },
            {
                "planName": "其他勋章",
                "medalId": "ML10003",
                "medalName": "早睡勋章",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "medalPercentInfo": "进行中",
                "status": 1,
                "ifCanDelete": 0,
                "ifPlanMedal": 0,
                "medalDetail": "14天坚持早睡即可获取勋章",
                "getCondition": "14天坚持早睡即可获取勋章"
            },
            {
                "planName": "其他勋章",
                "medalId": "ML10004",
                "medalName": "阅读勋章",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "medalPercentInfo": "进行中",
                "status": 1,
                "ifCanDelete": 0,
                "ifPlanMedal": 0,
                "medalDetail": "14天坚持阅读即可获取勋章",
                "getCondition": "14天坚持阅读即可获取勋章"
            },
            {
                "planName": "其他勋章",
                "medalId": "ML10002",
                "medalName": "刷牙勋章",
                "medalImg": "https://static.media-cdn.example/sng_kc_rw-icon@3x.png",
                "medalPercentInfo": "进行中",
                "status": 1,
                "ifCanDelete": 0,
                "ifPlanMedal": 0,
                "medalDetail": "14天坚持刷牙即可获取勋章",
                "getCondition": "14天坚持刷牙即可获取勋章"
            }
        ],
        "ifHasNext": 1,
        "ifHasPlan": 1
    }
}"""
}
