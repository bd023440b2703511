package data;

/**
 * Holds one live reading; each value is kept as text, not as a number.
 */
public class ElecData {//实时电压电流功率数据
    public String Voltage;//电压
    public String current;//电流
    public String Power;//功率
}
