package speech;

import java.util.regex.Pattern;

/**
 * One recognized sentence on its way to reminder times: text is the sentence with its numbers
 * already turned into Arabic digits (AddTipActivity does that), time the moment relative words
 * count from and raw the moment the result arrived (both "yyyy-MM-dd-HH-mm-ss").
 * timeExpression finds the pieces of a time expression; touching pieces form one segment, each
 * segment is read by ParsedTime.
 */
public final class SpeechData {
    public String text;
    public String time;
    public String raw;

    public static final Pattern timeExpression = Pattern.compile(
            "\\d+(个)?(分钟|小时|钟头|天|周|星期)(之后|以后|后)"
                    + "|半(个)?(小时|钟头)(之后|以后|后)"
                    + "|\\d{4}年|\\d{1,2}月|\\d{1,2}(日|号)"
                    + "|大后天|后天|明天|明日|今天|今日|昨天|前天"
                    + "|今早|明早|今晚|明晚|今夜|明夜"
                    + "|(下个?|这个?|本|上个?)?(周|星期|礼拜)[1-7]"
                    + "|凌晨|清晨|早上|早晨|上午|中午|午后|下午|傍晚|晚上|晚间|夜里|夜间|半夜"
                    + "|\\d{1,2}[:：]\\d{1,2}"
                    + "|\\d{1,2}(点钟|点|时)(1刻|3刻|\\d{1,2}分?|半)?");
}
