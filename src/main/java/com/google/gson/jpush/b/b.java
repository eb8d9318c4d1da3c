/*
 * Implements u's hook a, which moves a reader on from a pending state: a reader of type h does
 * this itself through o(), and any other reader has its cached state i rewritten to a new code.
 * Codes it does not accept throw an IllegalStateException whose text joins the four z entries with
 * details from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

import java.io.IOException;

final class b extends u {
  /**
   * Filled slot by slot, 0 through 3, by the static block, and read only to build that exception
   * message.
   */
  private static final String[] z;

  // Decodes the string table.
  static {
    String[] table = new String[4];
    String encoded = "";
    int step = -1;
    String[] strings = table;
    int index = 0;

    // Each pass XORs every character of encoded with a key chosen by its position modulo 5, then
    // interns the result. step starts at -1 and picks the slot, filling 0, 1, 2 and then 3 before
    // z is set.
    decode:
    while(true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int decoded;
      if(length <= 1) {
        pos = 0;
        decoded = 0;
      } else {
        pos = 0;
        decoded = 1;
      }

      while(true) {
        if(decoded == 0) {
          int keyIndex = pos;
          char[] buffer = chars;
          while(true) {
            char ch = buffer[pos];
            int key;
            switch(keyIndex % 5) {
            case 0:
              key = 110;
              break;
            case 1:
              key = 83;
              break;
            case 2:
              key = 97;
              break;
            case 3:
              key = 76;
              break;
            default:
              key = 115;
              break;
            }

            buffer[pos] = (char)(key ^ ch);
            pos = keyIndex + 1;
            if(length != 0) {
              break;
            }

            buffer = chars;
            keyIndex = pos;
            pos = length;
          }

          decoded = 1;
          continue;
        }

        if(length <= pos) {
          String value = (new String(chars)).intern();
          switch(step) {
          case 0:
            table[index] = value;
            encoded = "";
            index = 2;
            table = strings;
            step = 1;
            continue decode;
          case 1:
            table[index] = value;
            index = 3;
            table = strings;
            encoded = "";
            step = 2;
            continue decode;
          case 2:
            table[index] = value;
            z = strings;
            break decode;
          default:
            table[index] = value;
            encoded = "";
            index = 1;
            table = strings;
            step = 0;
            continue decode;
          }
        }

        decoded = 0;
      }
    }
  }

  @Override
  public final void a(a reader) throws IOException {
    if(reader instanceof h) {
      ((h)reader).o();
    } else {
      // Zero means no state is cached yet, so access$4100 computes one first.
      int state = reader.i;
      if(state == 0) {
        state = a.access$4100(reader);
      }

      // Codes 13, 12 and 14 become 9, 8 and 10 and are written back to i for the reader's next
      // call; any other code throws.
      if(state == 13) {
        reader.i = 9;
      } else if(state == 12) {
        reader.i = 8;
      } else {
        if(state != 14) {
          throw new IllegalStateException(z[2] + reader.f() + z[1] + a.access$4200(reader) + z[0] + reader.u() + z[3] + reader.q());
        }

        reader.i = 10;
      }
    }

  }
}
