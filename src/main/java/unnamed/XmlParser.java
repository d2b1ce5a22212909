/*
 * A streaming state-machine XML parser that builds a TreeNode tree from reader. parse calls
 * parseChunk repeatedly. Each call reads characters until a text, element or CDATA event
 * completes, and returns false at end of input or once state 13 is reached. Before parse, the
 * caller must supply reader, textBuffer, entityBuffer, stateStack and elementStack, and a starting
 * state such as 1 for text. reset clears those afterwards, so each parse needs them again.
 * currentNode and parentNode form a cursor on the open element, and closing an element attaches it
 * to its parent.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlParser {

  public static XmlParser instance;
  public Reader reader;
  public StringBuffer textBuffer;
  public StringBuffer entityBuffer;
  public IntStack stateStack;
  private String tagName;
  private String attrName;
  private String attrValue;
  private Hashtable attributes;
  public Vector elementStack;
  /**
   * Set after a CR so that an LF directly after it is skipped, making CR LF count as one line.
   */
  private boolean lastWasCr;
  public int lineNumber;
  public int columnNumber;
  public int state;
  public int quoteChar;
  public int maxDepth;
  /**
   * Number of open elements. The root closing brings it back to 0, which ends parsing.
   */
  private int depth;
  private int depthSkipped;
  /**
   * With a handler set and a positive value, parse sleeps 25 ms after every sleepInterval + 1
   * chunks. A value of 2 sleeps on chunks 3, 6, 9 and so on.
   */
  public int sleepInterval;
  public ApiClient handler = null;
  public TreeNode currentNode = null;
  public TreeNode parentNode = null;

  public final void parse() throws IOException {
    depthSkipped = 0;
    int counter = 0;
    while (parseChunk()) {
      if (handler != null && sleepInterval > 0) {
        if (++counter > sleepInterval) {
          counter = 0;
          try {
            Thread.sleep(25L);
          } catch (InterruptedException ie) {
          }
        }
      }
    }
    // Runs only when the loop ends normally. An IOException, or a NumberFormatException from a
    // numeric entity, leaves the buffers set.
    reset();
  }

  // Reads characters until a text, element or CDATA event is complete; returns false at end of input or document.
  private boolean parseChunk() throws IOException {
    while (true) {
      // Becomes 1 when an event is finished. The inner loop stops before reading another
      // character, so the next call resumes exactly after the event.
      int chunkComplete = 0;
      while (chunkComplete == 0) {
        int chunkChar = reader.read();
        if (chunkChar == -1) {
          return false;
        }
        // An entity in progress ends at any char other than ';', '#', 0-9 or a-z. The '&' and the
        // collected name stay as literal text, and the char is handled in the restored state.
        if (state == 2 && chunkChar != ';' && chunkChar != '#' && (chunkChar < '0' || chunkChar > '9') && (chunkChar < 'a' || chunkChar > 'z')) {
          textBuffer.append('&');
          textBuffer.append(entityBuffer);
          state = stateStack.pop();
        }
        // Line endings are normalised: a CR is turned into LF and counts a line, and an LF
        // directly after a CR is dropped so the pair counts once. Any other character advances the
        // column.
        if (chunkChar == '\n') {
          if (lastWasCr) {
            lastWasCr = false;
            continue;
          }
          lineNumber++;
          columnNumber = 0;
        } else if (lastWasCr && chunkChar != '\r') {
          lastWasCr = false;
        } else if (chunkChar == '\r') {
          lastWasCr = true;
          chunkChar = '\n';
          lineNumber++;
          columnNumber = 0;
        } else {
          columnNumber++;
        }
        // States: 1 text, 2 entity, 3 tag name, 4 end tag, 5 just after '<', 6 attribute name, 7
        // after attribute name, 8 before value, 9 quoted value, 10 inside start tag, 11 after '/',
        // 12 comment, 13 done, 14 skipped declaration, 15 before root, 16 CDATA. stateStack holds
        // the state to return to.
        switch (state) {
          case 1:
            if (chunkChar == '<') {
              // Pushing state 1 makes the end of the tag pop back to text. The '<' is consumed
              // here, so a completed text chunk resumes at the tag.
              stateStack.push(state);
              state = 5;
              // Whitespace-only text is dropped. Otherwise the whole buffer, leading whitespace
              // included, becomes the current node's text and ends the chunk.
              if (textBuffer.length() > 0) {
                int idx = 0;
                for (boolean whitespace = true; whitespace && idx < textBuffer.length();) {
                  char c = textBuffer.charAt(idx);
                  if (isWhitespace(c)) // whitespace
                  {
                    idx++;
                    continue;
                  }
                  whitespace = false;
                  if (currentNode != null) {
                    currentNode.setText(textBuffer.toString());
                  }
                  chunkComplete = 1;
                }

                textBuffer.setLength(0);
              }
              continue;
            }
            if (chunkChar == '&') {
              // Pushing the current state lets an entity return to either text (1) or an attribute
              // value (9). The decoded character always goes into textBuffer.
              stateStack.push(state);
              state = 2;
              entityBuffer.setLength(0);
              continue;
            }
            textBuffer.append((char) chunkChar);
            break;

          case 2:
            if (chunkChar == ';') {
              state = stateStack.pop();
              // Interning lets the name be compared with the literals below using ==.
              String entityLiteral = entityBuffer.toString().intern();
              entityBuffer.setLength(0);
              if (entityLiteral == "lt") {
                textBuffer.append('<');
                continue;
              }
              if (entityLiteral == "gt") {
                textBuffer.append('>');
                continue;
              }
              if (entityLiteral == "amp") {
                textBuffer.append('&');
                continue;
              }
              if (entityLiteral == "quot") {
                textBuffer.append('"');
                continue;
              }
              if (entityLiteral == "apos") {
                textBuffer.append('\'');
                continue;
              }
              if (entityLiteral == "trade") {
                textBuffer.append('\u2122'); //TM
                continue;
              }
              if (entityLiteral == "ordf") {
                textBuffer.append('\u00AA'); //feminine ordinal indicator
                continue;
              } else if (entityLiteral.startsWith("#")) {
                // Decimal, e.g. "#65" appends 'A', or hex after a lower-case x, e.g. "#x41"; any
                // other form throws NumberFormatException out of parse.
                textBuffer.append((char) (entityLiteral.startsWith("#x") ? Integer.parseInt(entityLiteral.substring(2), 16) : Integer.parseInt(entityLiteral.substring(1))));
                continue;
              }
              (new StringBuffer()).append("Unknown entity: &").append(entityLiteral).append(";").toString();
              continue;
            }
            entityBuffer.append((char) chunkChar);
            break;

          case 3:
            // A start tag without attributes, such as "<item>", takes its name from the buffer. It
            // pushes the name on elementStack, creates a node under the current one, and pops the
            // state pushed in state 5, usually 1.
            if (chunkChar == '>') {
              if (tagName == null) {
                tagName = textBuffer.toString();
              }
              textBuffer.setLength(0);
              elementStack.addElement(tagName);
              parentNode = currentNode;
              currentNode = new TreeNode(tagName, parentNode);
              currentNode.setProperties(attributes);
              chunkComplete = 1;
              depth++;
              tagName = null;
              attributes = new Hashtable();
              state = stateStack.pop();
              continue;
            }
            if (chunkChar == '/') {
              state = 11;
              continue;
            }
            // When '-' arrives after "!-", the tag is "<!--". State 12 then consumes everything up
            // to "-->" and pops back to the outer state.
            if (chunkChar == '-' && textBuffer.toString().equals("!-")) {
              state = 12;
              continue;
            }
            if (chunkChar == '[' && textBuffer.toString().equals("![CDATA")) {
              state = 16;
              textBuffer.setLength(0);
              continue;
            }
            // "<!DOCTYPE" is detected at the 'E' after "!DOCTYP". State 14 then ends at the first
            // '>' that follows.
            if (chunkChar == 'E' && textBuffer.toString().equals("!DOCTYP")) {
              textBuffer.setLength(0);
              state = 14;
              continue;
            }
            // Whitespace ends the element name, and attributes are then read in state 10.
            if (isWhitespace(chunkChar)) {
              tagName = textBuffer.toString();
              textBuffer.setLength(0);
              state = 10;
            } else {
              textBuffer.append((char) chunkChar);
            }
            break;

          case 4:
            // The end tag's name is collected but not compared with the open element. The top of
            // elementStack is removed in either case.
            if (chunkChar == '>') {
              state = stateStack.pop();
              tagName = textBuffer.toString();
              textBuffer.setLength(0);
              depth--;
              // depth returning to 0 means the root has closed. State 13 makes parseChunk return
              // false after this event.
              if (depth == 0) {
                state = 13; //done
              }
              elementStack.removeElementAt(elementStack.size() - 1);
              // A closed element with a parent is attached as its child, and the cursor moves up
              // via getParent. When parsing starts with currentNode null, the root has no parent,
              // so currentNode is left on the root after parse.
              if (parentNode != null) {
                parentNode.addChild(currentNode);
                currentNode = parentNode;
                parentNode = parentNode.getParent();
                if (maxDepth >= 0) {
                  if (tagName.equals(null)) {
                    depthSkipped++;
                    if (depthSkipped >= maxDepth) {
                      while (parentNode != null) {
                        currentNode = parentNode;
                        parentNode = parentNode.getParent();
                        depth--;
                      }
                      state = 13;
                    }
                  }
                }
              }
              chunkComplete = 1;
            } else {
              textBuffer.append((char) chunkChar);
            }
            break;

          case 5:
            // The outer state is popped and pushed back, so it stays beneath. '/' starts an end
            // tag and '?' starts a processing instruction that is skipped in state 14. Anything
            // else, including '!', starts a tag name in state 3, where comments, CDATA and DOCTYPE
            // are recognised.
            state = stateStack.pop();
            if (chunkChar == '/') {
              stateStack.push(state);
              state = 4;
              continue;
            }
            if (chunkChar == '?') {
              stateStack.push(state);
              state = 14;
              continue;
            }
            stateStack.push(state);
            state = 3;
            tagName = null;
            attributes = new Hashtable();
            textBuffer.append((char) chunkChar);
            break;

          case 6:
            // An attribute name ends at whitespace or at '='. In the whitespace case, state 7
            // waits for the '=' and ignores every other character.
            if (isWhitespace(chunkChar)) {
              attrName = textBuffer.toString();
              textBuffer.setLength(0);
              state = 7;
              continue;
            }
            if (chunkChar == '=') {
              attrName = textBuffer.toString();
              textBuffer.setLength(0);
              state = 8;
              continue;
            }
            textBuffer.append((char) chunkChar);
            break;

          case 7:
            if (chunkChar == '=') {
              state = 8;
            }
            break;

          case 8:
            // A value must be quoted with ' or "; other characters before the quote are ignored.
            if (chunkChar == '"' || chunkChar == '\'') {
              quoteChar = chunkChar;
              state = 9;
              continue;
            }
            if (!isWhitespace(chunkChar));
            break;

          case 9:
            // Only the quote that opened the value closes it, so the other kind is kept as a
            // literal. A repeated attribute name overwrites the earlier value in the Hashtable.
            if (chunkChar == quoteChar) {
              attrValue = textBuffer.toString();
              textBuffer.setLength(0);
              attributes.put(attrName, attrValue);
              state = 10;
              continue;
            }
            // Each whitespace character inside a value becomes one space, so a tab turns into ' '.
            // Runs of whitespace are not collapsed.
            if (" \r\n\t".indexOf(chunkChar) >= 0) {
              textBuffer.append(' ');
              continue;
            }
            if (chunkChar == '&') {
              stateStack.push(state);
              state = 2;
              entityBuffer.setLength(0);
              continue;
            }
            textBuffer.append((char) chunkChar);
            break;

          case 10:
            // Completes a start tag that had attributes, in the same way as a '>' in state 3. The
            // next start tag gets a new attributes table.
            if (chunkChar == '>') {
              state = stateStack.pop();
              elementStack.addElement(tagName);
              parentNode = currentNode;
              currentNode = new TreeNode(tagName, parentNode);
              currentNode.setProperties(attributes);
              chunkComplete = 1;
              depth++;
              tagName = null;
              attributes = new Hashtable();
              continue;
            }
            if (chunkChar == '/') {
              state = 11;
              continue;
            }
            if (!isWhitespace(chunkChar)) {
              state = 6;
              textBuffer.append((char) chunkChar);
            }
            break;

          // Handles a self-closing element such as "<br/>". The character after '/' is consumed
          // whatever it is. The new node is attached to the current node at once and never becomes
          // the current node itself.
          case 11:
            if (tagName == null) {
              tagName = textBuffer.toString();
            }
            if (chunkChar != '>') {
              (new StringBuffer()).append("Expected > for tag: <").append(tagName).append("/>").toString();
            }
            elementStack.addElement(tagName);
            parentNode = currentNode;
            currentNode = new TreeNode(tagName, parentNode);
            currentNode.setProperties(attributes);
            elementStack.removeElementAt(elementStack.size() - 1);
            if (parentNode != null) {
              parentNode.addChild(currentNode);
              currentNode = parentNode;
              parentNode = parentNode.getParent();
              if (maxDepth >= 0) {
                if (tagName.equals(null)) {
                  depthSkipped++;
                  if (depthSkipped >= maxDepth) {
                    while (parentNode != null) {
                      currentNode = parentNode;
                      parentNode = parentNode.getParent();
                      depth--;
                    }
                    state = 13;
                  }
                }
              }
            }
            // depth is still 0 only when the whole document is one empty element, such as
            // "<root/>". Parsing stops there.
            if (depth == 0) {
              return false;
            }
            chunkComplete = 1;
            textBuffer.setLength(0);
            attributes = new Hashtable();
            tagName = null;
            state = stateStack.pop();
            break;

          case 12:
            // A comment ends at the first '>' preceded by "--". Its text is discarded.
            if (chunkChar == '>' && textBuffer.toString().endsWith("--")) {
              textBuffer.setLength(0);
              state = stateStack.pop();
            } else {
              textBuffer.append((char) chunkChar);
            }
            break;

          case 14:
            // Returning into text switches to state 15, which ignores characters until the next
            // '<'. Inside an element, this also drops any text that follows a processing
            // instruction or DOCTYPE.
            if (chunkChar == '>') {
              state = stateStack.pop();
              if (state == 1) {
                state = 15;
              }
            }
            break;

          case 15:
            // Behaves like a '<' in state 1, but without flushing any text, and pushes 1 so the
            // tag returns to text.
            if (chunkChar == '<') {
              state = 1;
              stateStack.push(state);
              state = 5;
            }
            break;

          case 13:
          default:
            break;
          case 16:
            // State 16: CDATA up to "]]>". Content is set as the text verbatim, without entity
            // decoding, after dropping the trailing "]]".
            if (chunkChar == '>' && textBuffer.toString().endsWith("]]")) {
              textBuffer.setLength(textBuffer.length() - 2);
              if (currentNode != null) {
                currentNode.setText(textBuffer.toString());
              }
              chunkComplete = 1;
              textBuffer.setLength(0);
              state = stateStack.pop();
            } else {
              textBuffer.append((char) chunkChar);
            }
            break;
        }
      }
      // State 13 gives false even though an event completed, so closing the root is the last event
      // reported.
      if (state == 13) {
        return false;
      } else {
        return true;
      }
    }

  }

  /**
   * Clears the reader and the buffers but not currentNode or parentNode, so the built tree stays
   * reachable through currentNode after parse.
   */
  private synchronized void reset() {
    reader = null;
    textBuffer = null;
    entityBuffer = null;
    stateStack = null;
    elementStack = null;
  }

  /**
   * Every character code at or below 32 counts as whitespace, including control characters.
   */
  private static boolean isWhitespace(int chunkChar) {
    if (chunkChar <= 32) {
      return true;
    }
    return false;
  }
}
