package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;

import java.sql.Types;

/**
 * Type codes for JCo 2. The codes returned by the type getters are the same ones that getJDBCType
 * and getLocalTypeName switch on.
 */
public final class JCo2TypeUtil implements JCoTypeUtil
{
  @Override
  public int getStringType()
  {
    // getLocalTypeName names this code STRING, and getJDBCType maps it to VARCHAR.
    return 29;
  }

  @Override
  public int getStructureType()
  {
    return 17;
  }

  @Override
  public int getTableType()
  {
    return 99;
  }

  @Override
  public int getInvalidType()
  {
    return -1;
  }

  /**
   * Gibt den <code>java.sql.Types</code> Mapping-Typ eines JCo-Feldes zurueck.
   * Folgende Mappings werden vorgenommen:<br><br>
   * <code>
   *<br>CHAR, BYTE, STRING, XSTRING --> VARCHAR
   *<br>DATE --> DATE
   *<br>BCD, NUM, FLOAT, INT, INT2, INT1 --> DECIMAL
   *<br>TIME --> TIME
   *<br>STRUCTURE, TABLE --> STRUCT
   *<br>sonstige --> OTHER
   *</code>
   *
   * @return java.sql.Types korrespondierenden Datentyp zu <code>type</code>
   *
   * @see java.sql.Types
   */
  @Override
  public int getJDBCType( int type )
  {
    // Integer and float types map to DECIMAL, not INTEGER or DOUBLE. Codes not listed here, such
    // as 5 (ITAB) or 98 (EXCEPTION), fall through to OTHER.
    switch( type )
    {
      case 0:  // CHAR
      case 4:  // BYTE
      case 29: // STRING
      case 30: return Types.VARCHAR; // XSTRING
      case 8: return Types.DECIMAL; // INT
      case 7: return Types.DECIMAL; // FLOAT
      case 1: return Types.DATE; // DATE
      case 3: return Types.TIME; // TIME
      case 2:  // BCD
      case 6:  // NUM
      case 10: // INT1
      case 9: return Types.DECIMAL; // INT2
      case 17: // STRUCTURE
      case 99: return Types.STRUCT; // TABLE
      default:
      {
        return Types.OTHER;
      }
    }
  }

  /**
   * Gibt den lokalisierten Namen des Datentyps zurueck
   *
   * @return lokalisierter Name des Datentyps?
   */
  @Override
  public String getLocalTypeName( int type )
  {
    switch( type )
    {
      case 0: return "CHAR";
      case 2: return "BCD";
      case 1: return "DATE";
      case 3: return "TIME";
      case 4: return "BYTE";
      case 5: return "ITAB";
      case 17: return "STRUCTURE";
      case 99: return "TABLE";
      case 6: return "NUM";
      case 29: return "STRING";
      case 8: return "INT";
      case 7: return "FLOAT";
      case 10: return "INT1";
      case 9: return "INT2";
      case 30: return "XSTRING";
      case -1: return "INVALID";
      case 98: return "EXCEPTION";
      default:
      {
        // Unlisted codes still get a name that carries the raw number, e.g. 42 gives "Unknown
        // Type: 42".
        return "Unknown Type: " + type;
      }
    }
  }

}
